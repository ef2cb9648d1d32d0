/*
 * One part of a multipart file upload.
 */
package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * 分片上传参数。Parts of one file share fileHash, which keys the upload id between calls.
 */
@Data
@ApiModel
public class MultiPartUploadDto {

    @ApiModelProperty("文件hash")
    private String fileHash;

    @ApiModelProperty("文件名")
    private String fileName;

    /**
     * Part numbers start at 1, so the first part of a file is 1, not 0.
     */
    @ApiModelProperty("分片序号，从1开始")
    private Integer partNumber;

    @ApiModelProperty("分片文件")
    private MultipartFile file;
}
