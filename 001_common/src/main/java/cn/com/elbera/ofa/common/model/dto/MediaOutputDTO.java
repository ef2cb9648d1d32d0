/*
 * Describes one output of a transcoding job: the object path, a template id, the required
 * container settings, optional video and audio settings, transcoding switches and a list of
 * watermarks. The path is written through UrlEncodeSerializer, and each nested settings object and
 * the watermark list through ObjectToStringSerializer, instead of Jackson's default bean handling.
 * Because of NON_NULL inclusion, a null field is skipped before any of those serializers runs.
 * JSON names are upper camel case, such as "OutputObject", "TemplateId", "Container" and
 * "WaterMarks". equals and hashCode recurse into the nested DTOs' own equals and hashCode. A
 * change to a nested type's equality therefore changes this one as well.
 */
package cn.com.elbera.ofa.common.model.dto;

import cn.com.elbera.ofa.common.serializer.ObjectToStringSerializer;
import cn.com.elbera.ofa.common.serializer.UrlEncodeSerializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * 视频编码信息
 *
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
public class MediaOutputDTO {
    /**
     * 输出视频地址（相对地址），为空则自动生成
     */
    @ApiModelProperty(value = "输出视频地址（相对地址），为空则自动生成", notes = "VID_20220124_151733.mp4")
    @JsonSerialize(using = UrlEncodeSerializer.class)
    private String outputObject;
    /**
     * 模板ID
     */
    @ApiModelProperty(value = "模板ID")
    private String templateId;
    /**
     * The NotNull constraint is enforced only when Bean Validation checks this object. It then
     * reports the message given here. setContainer itself accepts null.
     */
    @ApiModelProperty(value = "基础参数")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    @NotNull(message = "基础参数不能为空")
    private MediaOutputContainerDTO container;
    @ApiModelProperty(value = "视频参数")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    private MediaOutputVideoDTO video;
    @ApiModelProperty(value = "音频参数")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    private MediaOutputAudioDTO audio;
    @ApiModelProperty(value = "配置参数")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    private MediaOutputTransConfigDTO transConfig;
    /**
     * ObjectToStringSerializer is applied to the list as a whole, not to each watermark
     * separately. Equality uses List.equals, so the watermark order matters.
     */
    @ApiModelProperty(value = "水印参数")
    @JsonSerialize(using = ObjectToStringSerializer.class)
    private List<MediaOutputWatermarkDTO> waterMarks;

    public String getOutputObject() {
        return this.outputObject;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public MediaOutputContainerDTO getContainer() {
        return this.container;
    }

    public MediaOutputVideoDTO getVideo() {
        return this.video;
    }

    public MediaOutputAudioDTO getAudio() {
        return this.audio;
    }

    public MediaOutputTransConfigDTO getTransConfig() {
        return this.transConfig;
    }

    public List<MediaOutputWatermarkDTO> getWaterMarks() {
        return this.waterMarks;
    }

    public void setOutputObject(final String outputObject) {
        this.outputObject = outputObject;
    }

    public void setTemplateId(final String templateId) {
        this.templateId = templateId;
    }

    /**
     * Stores the reference as given; a null set here is only caught if the object is validated
     * later.
     */
    public void setContainer(final MediaOutputContainerDTO container) {
        this.container = container;
    }

    public void setVideo(final MediaOutputVideoDTO video) {
        this.video = video;
    }

    public void setAudio(final MediaOutputAudioDTO audio) {
        this.audio = audio;
    }

    public void setTransConfig(final MediaOutputTransConfigDTO transConfig) {
        this.transConfig = transConfig;
    }

    public void setWaterMarks(final List<MediaOutputWatermarkDTO> waterMarks) {
        this.waterMarks = waterMarks;
    }

    /**
     * Fields are compared null-safely in declaration order, and the method returns at the first
     * mismatch. For audio and transConfig this means comparing every field of those DTOs, and for
     * waterMarks comparing element by element in order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MediaOutputDTO)) return false;
        final MediaOutputDTO other = (MediaOutputDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$outputObject = this.getOutputObject();
        final Object other$outputObject = other.getOutputObject();
        if (this$outputObject == null ? other$outputObject != null : !this$outputObject.equals(other$outputObject))
            return false;
        final Object this$templateId = this.getTemplateId();
        final Object other$templateId = other.getTemplateId();
        if (this$templateId == null ? other$templateId != null : !this$templateId.equals(other$templateId))
            return false;
        final Object this$container = this.getContainer();
        final Object other$container = other.getContainer();
        if (this$container == null ? other$container != null : !this$container.equals(other$container)) return false;
        final Object this$video = this.getVideo();
        final Object other$video = other.getVideo();
        if (this$video == null ? other$video != null : !this$video.equals(other$video)) return false;
        final Object this$audio = this.getAudio();
        final Object other$audio = other.getAudio();
        if (this$audio == null ? other$audio != null : !this$audio.equals(other$audio)) return false;
        final Object this$transConfig = this.getTransConfig();
        final Object other$transConfig = other.getTransConfig();
        if (this$transConfig == null ? other$transConfig != null : !this$transConfig.equals(other$transConfig))
            return false;
        final Object this$waterMarks = this.getWaterMarks();
        final Object other$waterMarks = other.getWaterMarks();
        if (this$waterMarks == null ? other$waterMarks != null : !this$waterMarks.equals(other$waterMarks))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MediaOutputDTO;
    }

    /**
     * Seven fields are folded as result * 59 plus the field hash, or 43 for null. With all fields
     * null the result reaches 1244954382 after five fields, and the sixth multiplication exceeds
     * the int range and wraps silently. The wrapping is harmless for hashing but means the value
     * cannot be predicted by simple arithmetic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $outputObject = this.getOutputObject();
        result = result * PRIME + ($outputObject == null ? 43 : $outputObject.hashCode());
        final Object $templateId = this.getTemplateId();
        result = result * PRIME + ($templateId == null ? 43 : $templateId.hashCode());
        final Object $container = this.getContainer();
        result = result * PRIME + ($container == null ? 43 : $container.hashCode());
        final Object $video = this.getVideo();
        result = result * PRIME + ($video == null ? 43 : $video.hashCode());
        final Object $audio = this.getAudio();
        result = result * PRIME + ($audio == null ? 43 : $audio.hashCode());
        final Object $transConfig = this.getTransConfig();
        result = result * PRIME + ($transConfig == null ? 43 : $transConfig.hashCode());
        final Object $waterMarks = this.getWaterMarks();
        result = result * PRIME + ($waterMarks == null ? 43 : $waterMarks.hashCode());
        return result;
    }

    /**
     * Nested settings are printed through their own toString, for example
     * "audio=MediaOutputAudioDTO(codec=...)", and the watermark list through List.toString.
     */
    @Override
    public String toString() {
        return "MediaOutputDTO(outputObject=" + this.getOutputObject() + ", templateId=" + this.getTemplateId() + ", container=" + this.getContainer() + ", video=" + this.getVideo() + ", audio=" + this.getAudio() + ", transConfig=" + this.getTransConfig() + ", waterMarks=" + this.getWaterMarks() + ")";
    }
}
