package com.lorvatia.net.tupperware.unzip;

/**
 * ZIP文件格式常量。
 */
interface FDZipConstants
{

	/*
	 * ZIP压缩文件结构概述:
	 * ...
	 * [局部文件头 + 数据] + [数据描述符] (重复 num entries)
	 * ...
	 * [中心目录] (first part)
	 * ...
	 * [中心目录] (end part)
	 * ...
	 */

	/*
	 * 局部文件头+压缩数据+数据描述符:<br>
	 *
	 * 局部文件头:
	 *
	 * LOCSIG 签名
	 * LOCVER 版本大小
	 * LOCFLG 通用比特标识
	 * LOCHOW 压缩方法
	 * LOCTIM 文件修改时间和日期
	 * LOCCRC 32位CRC校验码
	 * LOCSIZ 压缩大小
	 * LOCLEN 未压缩文件大小
	 * LOCNAM 文件名称长度
	 * LOCEXT 扩展域长度
	 *
	 * (文件名称)
	 * (扩展域)
	 *
	 * 可选的数据描述符:
	 *
	 * EXTSIG 可选签名 扩展本地头签名(压缩可选，建议支持)
	 * EXTCRC 32位CRC校验码
	 * EXTSIZ 压缩大小
	 * EXTLEN 未压缩文件大小
	 *
	 * 压缩数据:
	 * (压缩数据)
	 */

// local file header signature
	long LOCSIG = 0x4034b50L;
// local file header size (excluding signature)
	int LOCHDR = 30;
// extra local file header signature
	long EXTSIG = 0x8074b50L;
// extra local file header size (excluding signature)
	int EXTHDR = 16;

// offsets of fields in LOC header
	int LOCVER = 4;  // version needed to extract
	/**
	 * Offsets are measured from the start of the header, signature included, so the first field
	 * after the four-byte signature is at 4.
	 */
	int LOCFLG = 6;  // general purpose bit flags
	int LOCHOW = 8;  // compression method
	int LOCTIM = 10; // modification time
	int LOCCRC = 14; // uncompressed file crc-32 value
	int LOCSIZ = 18; // compressed size
	int LOCLEN = 22; // uncompressed size
	int LOCNAM = 26; // filename length
	int LOCEXT = 28; // extra field length

// offsets of fields in EXT header
	int EXTCRC = 4; // uncompressed file crc-32 value
	/**
	 * The EXT record repeats the CRC and sizes for entries whose LOC header could not hold them
	 * when the header was written.
	 */
	int EXTSIZ = 8; // compressed size
	int EXTLEN = 12; // uncompressed size

/*
 * 中心目录
 */

// central directory header signature
	long CENSIG = 0x2014b50L;
// central directory header size (excluding signature)
	int CENHDR = 46;

// offsets of fields in CEN header
	int CENVEM = 4;  // version made by
	/**
	 * Each offset is two bytes past the previous one except where a four-byte field sits between,
	 * e.g. CENCRC 16 to CENSIZ 20.
	 */
	int CENVER = 6;  // version needed to extract
	int CENFLG = 8;  // encrypt, decrypt flags
	int CENHOW = 10; // compression method
	int CENTIM = 12; // modification time
	int CENCRC = 16; // uncompressed file crc-32 value
	int CENSIZ = 20; // compressed size
	int CENLEN = 24; // uncompressed size
	int CENNAM = 28; // filename length
	/**
	 * The variable-length name, extra field and comment follow the fixed 46-byte header in that
	 * order, so their lengths are summed to reach the next header.
	 */
	int CENEXT = 30; // extra field length
	int CENCOM = 32; // file comment length
	int CENDSK = 34; // disk number start
	int CENATT = 36; // internal file attributes
	int CENATX = 38; // external file attributes
	/**
	 * CENOFF is a four-byte field at 42, which ends the fixed header at 46 bytes, matching CENHDR.
	 */
	int CENOFF = 42; // offset of local header

	/*
	 * 中心目录结尾:<br>
	 *
	 * ENDSIG 签名
	 * ENDSUB 当前磁盘记录束
	 * ENDTOT 记录束数
	 * ENDSIZ 目录长度
	 * ENDOFF 偏移目录头信息
	 * ENDCOM 注释长度
	 */

// end of central directory signature
	long ENDSIG = 0x6054b50L;
// end of central directory header size (excluding signature)
	int ENDHDR = 22;

// offsets of fields in END header
	int ENDSUB = 8;  // number of entries on this disk
	/**
	 * ENDCOM at 20 plus two bytes gives the fixed 22-byte length in ENDHDR; the comment itself
	 * follows.
	 */
	int ENDTOT = 10; // total number of entries
	int ENDSIZ = 12; // central directory size in bytes
	int ENDOFF = 16; // offset of first CEN header
	int ENDCOM = 20; // zip file comment length

}
