/*
 * A plain ZipEntry subtype, created by FDZipInputStream for each entry it reads.
 */
package com.lorvatia.net.tupperware.unzip;

import java.util.zip.ZipEntry;

/**
 * 压缩包中的一项
 */
public class FDZipEntry extends ZipEntry
{
	public FDZipEntry(String name)
	{
		super(name);
	}
}
