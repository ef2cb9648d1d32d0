/*
 * Gives ExampleReader the generic MyBatis-Plus CRUD calls without declaring any queries of its
 * own.
 */
package cn.com.elbera.ofa.example;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExampleReaderMapper extends BaseMapper<ExampleReader> {
}
