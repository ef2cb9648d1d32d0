/*
 * Carries one transcoding request: a single input description, a list of output descriptions, and
 * an optional storage region and bucket for the results. It is exchanged as JSON and documented
 * through Swagger annotations. Jackson maps it through the getters and setters with upper camel
 * case names such as "Input", "Outputs", "OutputLocation" and "OutputBucket". This class has no
 * NON_NULL inclusion, unlike the output DTOs, so unset fields are written as JSON null. equals,
 * hashCode and toString walk the same four fields in the same order, so a new field must be added
 * to all three to keep equal objects hashing alike.
 */
package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 视频编码信息
 *
 */
@ApiModel
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
public class MediaDTO {

    /**
     * 输入参数
     */
    @ApiModelProperty(value = "输入参数")
    private MediaInputDTO input;
    /**
     * 输出参数
     */
    @ApiModelProperty(value = "输出参数")
    private List<MediaOutputDTO> outputs;
    /**
     * 输出oss所在地域，不传则用系统配置默认的
     */
    @ApiModelProperty(value = "输出oss所在地域", notes = "非必要，可不传，用系统配置默认的")
    private String outputLocation;
    /**
     * 输出oss所在桶，不传则用系统配置默认的
     */
    @ApiModelProperty(value = "输出oss所在桶", notes = "非必要，可不传，用系统配置默认的")
    private String outputBucket;

    public MediaInputDTO getInput() {
        return this.input;
    }

    /**
     * Returns the stored list reference, so a caller that adds or removes outputs through it
     * changes this object's equality and hash code.
     */
    public List<MediaOutputDTO> getOutputs() {
        return this.outputs;
    }

    public String getOutputLocation() {
        return this.outputLocation;
    }

    public String getOutputBucket() {
        return this.outputBucket;
    }

    public void setInput(final MediaInputDTO input) {
        this.input = input;
    }

    /**
     * Stores the caller's list as given, with no copy and no null check; an empty list and null
     * are different values for equals.
     */
    public void setOutputs(final List<MediaOutputDTO> outputs) {
        this.outputs = outputs;
    }

    public void setOutputLocation(final String outputLocation) {
        this.outputLocation = outputLocation;
    }

    public void setOutputBucket(final String outputBucket) {
        this.outputBucket = outputBucket;
    }

    /**
     * Two nulls count as equal, and a null against a non-null does not. Outputs are compared with
     * List.equals, so the same outputs in a different order make the requests unequal. canEqual is
     * called on the other object so that a subclass can refuse equality in both directions.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MediaDTO)) return false;
        final MediaDTO other = (MediaDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$input = this.getInput();
        final Object other$input = other.getInput();
        if (this$input == null ? other$input != null : !this$input.equals(other$input)) return false;
        final Object this$outputs = this.getOutputs();
        final Object other$outputs = other.getOutputs();
        if (this$outputs == null ? other$outputs != null : !this$outputs.equals(other$outputs)) return false;
        final Object this$outputLocation = this.getOutputLocation();
        final Object other$outputLocation = other.getOutputLocation();
        if (this$outputLocation == null ? other$outputLocation != null : !this$outputLocation.equals(other$outputLocation))
            return false;
        final Object this$outputBucket = this.getOutputBucket();
        final Object other$outputBucket = other.getOutputBucket();
        if (this$outputBucket == null ? other$outputBucket != null : !this$outputBucket.equals(other$outputBucket))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MediaDTO;
    }

    /**
     * Each field adds its own hash, or 43 when null, after the running result is multiplied by 59.
     * With every field null the result goes 1 → 102 → 6061 → 357642 → 21100921.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $input = this.getInput();
        result = result * PRIME + ($input == null ? 43 : $input.hashCode());
        final Object $outputs = this.getOutputs();
        result = result * PRIME + ($outputs == null ? 43 : $outputs.hashCode());
        final Object $outputLocation = this.getOutputLocation();
        result = result * PRIME + ($outputLocation == null ? 43 : $outputLocation.hashCode());
        final Object $outputBucket = this.getOutputBucket();
        result = result * PRIME + ($outputBucket == null ? 43 : $outputBucket.hashCode());
        return result;
    }

    /**
     * Nested values are printed through their own toString, and null fields appear as the text
     * "null".
     */
    @Override
    public String toString() {
        return "MediaDTO(input=" + this.getInput() + ", outputs=" + this.getOutputs() + ", outputLocation=" + this.getOutputLocation() + ", outputBucket=" + this.getOutputBucket() + ")";
    }
}
