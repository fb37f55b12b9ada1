/*
 * Reads a zip stream like ZipInputStream, but returns each entry typed as FDZipEntry.
 */
package com.lorvatia.net.tupperware.unzip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 读取zip流, 每一项为FDZipEntry
 */
public class FDZipInputStream extends ZipInputStream
{
	public FDZipInputStream(InputStream in)
	{
		super(in);
	}

	@Override
	public FDZipEntry getNextEntry() throws IOException
	{
		return (FDZipEntry) super.getNextEntry();
	}

	/**
	 * ZipInputStream creates entries through this hook, which is why the cast in getNextEntry
	 * holds; at the end of the stream, null passes through the cast.
	 */
	@Override
	protected ZipEntry createZipEntry(String name)
	{
		return new FDZipEntry(name);
	}
}
