/*
 * Pairs an EUploadFileCode with a local java.io.File. Unlike the other parameter classes here, it
 * does not extend BaseParams.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EUploadFileCode;

import java.io.File;

//又拍云上传(种类和文件)
public class UploadFileToUpYunMethodParams {

    public EUploadFileCode type;

    public File file;

}
