/*
 * Describes the audio settings of one output: codec, sample rate, bitrate, channel count and a
 * remove flag, all optional. Jackson leaves out null fields when writing and uses upper camel case
 * names such as "Codec", "Samplerate", "Bitrate", "Channels" and "Remove". An instance with only
 * the codec set therefore serializes to a single property. The sample rate, channels and remove
 * flag are held as strings and the bitrate as an Integer. No accessor checks the documented ranges
 * or allowed values, so any value passes through unchanged. equals, hashCode and toString cover
 * all five fields in one fixed order.
 */
package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 音频编码信息
 *
 */
@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
public class MediaOutputAudioDTO {
    /**
     * 音频编码格式，可选值：AAC、MP3、FLAC、VORBIS
     */
    @ApiModelProperty(value = "编码格式", notes = "ACC|MP3|VORBIS|FLAC")
    private String codec;
    /**
     * 音频采样码率，可选值：22050, 32000, 44100, 48000, 96000
     */
    @ApiModelProperty(value = "采样率", notes = "默认值44100，支持22050、32000、44100、48000、96000，若音频编解码格式为MP3时，采样率不支持96000")
    private String samplerate;
    /**
     * 输出码率，限制在[8,1000]
     */
    @ApiModelProperty(value = "输出码率", notes = "音频码率限制在[8,1000]")
    private Integer bitrate;
    /**
     * 声道数，可选值：1、2、4、5、6、8
     */
    @ApiModelProperty(value = "声道数", notes = "1|2|4|5|6|8")
    private String channels;
    /**
     * 禁用
     */
    @ApiModelProperty(value = "禁用", notes = "true，设置之后参数全部失效")
    private String remove;

    public String getCodec() {
        return this.codec;
    }

    public String getSamplerate() {
        return this.samplerate;
    }

    /**
     * Integer rather than int, so an unset bitrate stays null and is omitted from the JSON, while
     * 0 would be written as a value.
     */
    public Integer getBitrate() {
        return this.bitrate;
    }

    public String getChannels() {
        return this.channels;
    }

    /**
     * The flag is a string, so equality uses String.equals and is case sensitive: "true" and
     * "TRUE" make two objects unequal.
     */
    public String getRemove() {
        return this.remove;
    }

    public void setCodec(final String codec) {
        this.codec = codec;
    }

    public void setSamplerate(final String samplerate) {
        this.samplerate = samplerate;
    }

    public void setBitrate(final Integer bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannels(final String channels) {
        this.channels = channels;
    }

    public void setRemove(final String remove) {
        this.remove = remove;
    }

    /**
     * Each field is compared null-safely, where two nulls count as equal. The check on the other
     * object's canEqual keeps the relation symmetric if a subclass overrides it.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MediaOutputAudioDTO)) return false;
        final MediaOutputAudioDTO other = (MediaOutputAudioDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$codec = this.getCodec();
        final Object other$codec = other.getCodec();
        if (this$codec == null ? other$codec != null : !this$codec.equals(other$codec)) return false;
        final Object this$samplerate = this.getSamplerate();
        final Object other$samplerate = other.getSamplerate();
        if (this$samplerate == null ? other$samplerate != null : !this$samplerate.equals(other$samplerate))
            return false;
        final Object this$bitrate = this.getBitrate();
        final Object other$bitrate = other.getBitrate();
        if (this$bitrate == null ? other$bitrate != null : !this$bitrate.equals(other$bitrate)) return false;
        final Object this$channels = this.getChannels();
        final Object other$channels = other.getChannels();
        if (this$channels == null ? other$channels != null : !this$channels.equals(other$channels)) return false;
        final Object this$remove = this.getRemove();
        final Object other$remove = other.getRemove();
        if (this$remove == null ? other$remove != null : !this$remove.equals(other$remove)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MediaOutputAudioDTO;
    }

    /**
     * Starts at 1 and, for each field, multiplies by 59 and adds that field's hash, or 43 for
     * null. With all five fields null this gives 1 → 102 → 6061 → 357642 → 21100921 → 1244954382.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $codec = this.getCodec();
        result = result * PRIME + ($codec == null ? 43 : $codec.hashCode());
        final Object $samplerate = this.getSamplerate();
        result = result * PRIME + ($samplerate == null ? 43 : $samplerate.hashCode());
        final Object $bitrate = this.getBitrate();
        result = result * PRIME + ($bitrate == null ? 43 : $bitrate.hashCode());
        final Object $channels = this.getChannels();
        result = result * PRIME + ($channels == null ? 43 : $channels.hashCode());
        final Object $remove = this.getRemove();
        result = result * PRIME + ($remove == null ? 43 : $remove.hashCode());
        return result;
    }

    /**
     * Null fields print as "null", which lets the output show which settings were left unset.
     */
    @Override
    public String toString() {
        return "MediaOutputAudioDTO(codec=" + this.getCodec() + ", samplerate=" + this.getSamplerate() + ", bitrate=" + this.getBitrate() + ", channels=" + this.getChannels() + ", remove=" + this.getRemove() + ")";
    }

}
