/*
 * Maps one EXAMPLE_READER row for MyBatis-Plus; Lombok's chained setters let a verb build a reader
 * in a single expression.
 */
package cn.com.elbera.ofa.example;

import cn.com.elbera.ofa.common.annotaions.EncryptColumn;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A reader of the example's own table; PHONE is stored SM4-encrypted (ofa.common.dbEncryption.enabled).
 */
@Data
@Accessors(chain = true)
@TableName("EXAMPLE_READER")
public class ExampleReader {

    /**
     * SM4 key of PHONE (16 characters), the example's own.
     */
    public static final String PHONE_KEY = "example-phone-k1";

    /**
     * ASSIGN_ID makes MyBatis-Plus generate the id on insert, so callers leave it null.
     */
    @TableId(value = "ID", type = IdType.ASSIGN_ID)
    private Long id;

    @TableField("READER_NAME")
    private String name;

    /**
     * The library encrypts and decrypts this field with PHONE_KEY, so raw SQL sees only the stored
     * form.
     */
    @EncryptColumn(key = PHONE_KEY)
    @TableField("PHONE")
    private String phone;
}
