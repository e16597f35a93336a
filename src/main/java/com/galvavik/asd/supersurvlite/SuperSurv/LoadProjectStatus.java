package com.galvavik.asd.supersurvlite.SuperSurv;

/** 加载工程的状态 **/
public enum LoadProjectStatus {
	/**
	 * NONE is the unknown state, distinct from OK.
	 */
	NONE, // 未知

	OK, // 正常无异常

	ProjectDirectoryAlreadyExist, // 工程目录已存在，无法读写

	ProjectDirectoryMissing, // 工程目录不存在

	ProjectDirectoryError, // 工程目录错误，无法读写

	ProjectFileAlreadyExist, // 工程文件已存在，无法读写

	ProjectFileMissing, // 工程文件不存在

	ProjectFileError, // 工程文件错误，无法读写

}
