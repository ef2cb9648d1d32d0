/*
 * MyBatis-Plus fill handler that stamps audit columns on insert and update. User-derived values
 * come from UserInfoHolder, which AdminRealm fills after a successful token check; when it holds
 * nothing, only the timestamps are written. On insert it sets creator, updater, org and root org
 * when the entity declares those properties, plus both times. On update it sets the updater and
 * the update time.
 */
package cn.com.elbera.ofa.common.config;

import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 填充mybatis自动填充字段
 */
@Component
public class OfaMetaObjectHandler implements MetaObjectHandler {

    private static final Logger log = LoggerFactory.getLogger(OfaMetaObjectHandler.class);

    /**
     * Entity property names, not column names, matched against TableFieldInfo.getProperty.
     */
    private static final String CREATE_BY = "createBy", UPDATE_BY = "updateBy", CREATE_TIME = "createTime", UPDATE_TIME = "updateTime", ORG_ID = "orgId", ROOT_ORG_ID = "rootOrgId";

    private Optional<UserInfoDto> getUserInfo() {
        return Optional.ofNullable(UserInfoHolder.get());
    }

    @Override
    public void insertFill(MetaObject metaObject) {
        log.debug("自动填充新增字段 ....");
        TableInfo tableInfo = findTableInfo(metaObject);
        // Only the entity's declared properties with one of these four names are filled, so an
        // entity without, say, orgId simply skips it.
        List<TableFieldInfo> matchFields = tableInfo.getFieldList().stream().filter(t -> t.getProperty().equals(CREATE_BY) || t.getProperty().equals(UPDATE_BY)
                || t.getProperty().equals(ORG_ID) || t.getProperty().equals(ROOT_ORG_ID)).collect(Collectors.toList());
        Optional.ofNullable(matchFields)
                .ifPresent(mf ->  getUserInfo().ifPresent(u ->
                        mf.forEach(f -> {
                            if (CREATE_BY.equals(f.getProperty())) {
                                strictInsertFill(metaObject,CREATE_BY,String.class,u.getUserName());
                            }else if (UPDATE_BY.equals(f.getProperty())) {
                                strictInsertFill(metaObject,UPDATE_BY,String.class,u.getUserName());
                            }else if (ORG_ID.equals(f.getProperty())) {
                                strictInsertFill(metaObject,ORG_ID,Long.class,u.getOrgId());
                            }else{
                                strictInsertFill(metaObject,ROOT_ORG_ID,Long.class,u.getRootOrgId());
                            }
                        })));
        // One Date is used for both, so a new row's create and update times are identical; they
        // are filled whether or not a user is known.
        final Date date = new Date();
        strictInsertFill(metaObject,CREATE_TIME,Date.class,date);
        strictInsertFill(metaObject,UPDATE_TIME,Date.class,date);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        log.debug("自动填充更新字段 ....");
        TableInfo tableInfo = findTableInfo(metaObject);
        // updateBy is filled only when the property can hold a String, and only if a user is
        // known.
        tableInfo.getFieldList().stream().filter(t -> t.getProperty().equals(UPDATE_BY) &&t.getPropertyType().isAssignableFrom(String.class)).findFirst().ifPresent(f -> getUserInfo().ifPresent(u ->strictUpdateFill(metaObject,UPDATE_BY,String.class, u.getUserName())));
        strictUpdateFill(metaObject,UPDATE_TIME,Date.class,new Date());
    }
}
