/*
 * Holds three optional switches for one transcoding output: whether to check the resolution, the
 * video bitrate and the audio bitrate of the source against the template. Each is a Boolean, so
 * there are three states. Null means unset and is left out of the JSON because of NON_NULL, while
 * an explicit false is written. Names are upper camel case, such as "IsCheckReso". equals,
 * hashCode and toString cover the three switches in the same order.
 */
package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 转码配置信息
 *
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
public class MediaOutputTransConfigDTO {
    /**
     * 是否需要检测视频分辨率；源片分辨率小于模板时，true按源片转码，false不转码
     */
    @ApiModelProperty(value = "检测视频分辨率", notes = "源片视频分辨率小于模板时，true按源片转码|false不转码")
    private Boolean isCheckReso;
    /**
     * 是否需要检查视频码率；
     */
    @ApiModelProperty(value = "检查视频码率", notes = "源片视频码率小于模板时，true按源片转码|false不转码")
    private Boolean isCheckVideoBitrate;
    /**
     * 是否需要检查音频码率；
     */
    @ApiModelProperty(value = "检查音频码率", notes = "源片音频码率小于模板时，true按源片转码|false不转码")
    private Boolean IsCheckAudioBitrate;

    /**
     * Returns a Boolean that may be null; using it directly in a condition unboxes it and throws
     * NullPointerException when unset.
     */
    public Boolean getIsCheckReso() {
        return this.isCheckReso;
    }

    public Boolean getIsCheckVideoBitrate() {
        return this.isCheckVideoBitrate;
    }

    public Boolean getIsCheckAudioBitrate() {
        return this.IsCheckAudioBitrate;
    }

    public void setIsCheckReso(final Boolean isCheckReso) {
        this.isCheckReso = isCheckReso;
    }

    public void setIsCheckVideoBitrate(final Boolean isCheckVideoBitrate) {
        this.isCheckVideoBitrate = isCheckVideoBitrate;
    }

    public void setIsCheckAudioBitrate(final Boolean IsCheckAudioBitrate) {
        this.IsCheckAudioBitrate = IsCheckAudioBitrate;
    }

    /**
     * Compares each switch with Boolean.equals after a null check, so an unset switch equals only
     * another unset switch, never false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MediaOutputTransConfigDTO)) return false;
        final MediaOutputTransConfigDTO other = (MediaOutputTransConfigDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$isCheckReso = this.getIsCheckReso();
        final Object other$isCheckReso = other.getIsCheckReso();
        if (this$isCheckReso == null ? other$isCheckReso != null : !this$isCheckReso.equals(other$isCheckReso))
            return false;
        final Object this$isCheckVideoBitrate = this.getIsCheckVideoBitrate();
        final Object other$isCheckVideoBitrate = other.getIsCheckVideoBitrate();
        if (this$isCheckVideoBitrate == null ? other$isCheckVideoBitrate != null : !this$isCheckVideoBitrate.equals(other$isCheckVideoBitrate))
            return false;
        final Object this$IsCheckAudioBitrate = this.getIsCheckAudioBitrate();
        final Object other$IsCheckAudioBitrate = other.getIsCheckAudioBitrate();
        if (this$IsCheckAudioBitrate == null ? other$IsCheckAudioBitrate != null : !this$IsCheckAudioBitrate.equals(other$IsCheckAudioBitrate))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MediaOutputTransConfigDTO;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, and null adds 43. With all three
     * true: 1 → 1290 → 77341 → 4564350. With all three null: 1 → 102 → 6061 → 357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $isCheckReso = this.getIsCheckReso();
        result = result * PRIME + ($isCheckReso == null ? 43 : $isCheckReso.hashCode());
        final Object $isCheckVideoBitrate = this.getIsCheckVideoBitrate();
        result = result * PRIME + ($isCheckVideoBitrate == null ? 43 : $isCheckVideoBitrate.hashCode());
        final Object $IsCheckAudioBitrate = this.getIsCheckAudioBitrate();
        result = result * PRIME + ($IsCheckAudioBitrate == null ? 43 : $IsCheckAudioBitrate.hashCode());
        return result;
    }

    /**
     * An unset switch prints as "null", which tells it apart from an explicit false in logs.
     */
    @Override
    public String toString() {
        return "MediaOutputTransConfigDTO(isCheckReso=" + this.getIsCheckReso() + ", isCheckVideoBitrate=" + this.getIsCheckVideoBitrate() + ", IsCheckAudioBitrate=" + this.getIsCheckAudioBitrate() + ")";
    }
}
