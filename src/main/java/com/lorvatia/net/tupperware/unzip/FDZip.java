/*
 * Extracts a ZIP archive into a directory. unzip walks the entries of an FDZipInputStream in
 * order. For each non-directory entry, getRealFileName maps the slash-separated entry name onto
 * the output directory, uses ensureWithin to check that both the parent and the target stay under
 * it, and creates missing parents. unzip then copies the entry's bytes there in 2048-byte chunks.
 */
package com.lorvatia.net.tupperware.unzip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 解压缩类
 * 
 * 
 */
public class FDZip
{
	/**
	 * Extracts every non-directory entry under outputDir; returns false on any exception, which
	 * may leave some files already written.
	 */
	public boolean unzip(String zipFileName, String outputDir)
	{
		try
		{
			FileInputStream f = new FileInputStream(zipFileName);// 读取指定文件
			BufferedInputStream b = new BufferedInputStream(f);// 缓冲文件输入
			FDZipInputStream z = new FDZipInputStream(b);// 从当前输入流构建新的
			FDZipEntry e;
			while (true)
			{
				if ((e = z.getNextEntry()) == null)
				{
					break;
				}
				int count = 0;
				byte data[] = new byte[2048];
				if (!e.isDirectory())
				{
					BufferedOutputStream d = new BufferedOutputStream(new FileOutputStream(getRealFileName(
							outputDir, e.getName())));
					while ((count = z.read(data)) != -1)
					{
						d.write(data, 0, count);
					}
					d.flush();
					d.close();
				}
			}
			z.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 给定根目录,返回一个相对路径所对应的实际文件名.
	 * 
	 * @param absFileName
	 *            相对路径名,来自于ZipEntry中的name
	 * @return java.io.File 实际的文件
	 */
	private File getRealFileName(String zippath, String absFileName)
	{
		// A limit equal to the name's length keeps trailing empty pieces. For "a/b/c.txt" the
		// pieces are a, b and c.txt, giving parent outputDir/a/b and target outputDir/a/b/c.txt.
		String[] dirs = absFileName.split("/", absFileName.length());
		File base = new File(zippath);
		File ret = base;
		if (dirs.length > 1)
		{
			for (int i = 0; i < dirs.length - 1; i++)
			{
				ret = new File(ret, dirs[i]);
			}
		}
		File target = new File(ret, dirs[dirs.length - 1]);
		// Checked before mkdirs, so a name like "../x" throws here before any directory is
		// created, and unzip's catch turns that into false.
		ensureWithin(base, ret);
		ensureWithin(base, target);
		if (!ret.exists()) ret.mkdirs();
		return target;
	}

	private static void ensureWithin(File base, File target)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator stops a sibling such as /out2 from passing as inside /out.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
			{
				throw new IllegalArgumentException("Entry is outside of the target dir: " + target.getPath());
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
