/*
 * Names each subsystem known to the acl package and ties it to a string code and a VO class.
 * Callers resolve an external code string with getByCode, then call getClazz to get the class
 * bound to that subsystem. The standalone systems come first, followed by the module-management
 * entries whose codes end in _MGT. Every code equals its constant's name.
 */
package cn.com.elbera.ofa.common.enums.acl;

import cn.com.elbera.ofa.common.model.vo.acl.AclAcsVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclBookOrderVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclBookTransVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclCloudLibraryVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclBravetor3VO;
import cn.com.elbera.ofa.common.model.vo.acl.AclLibraryStoreVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclMediaPublishVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclOfaAdminVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclSmartRfidVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclSsoVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclSupplierVO;
import cn.com.elbera.ofa.common.model.vo.acl.AclUserSenseVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclActivityVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclCommentVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclContractVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclCostVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclCultureMallVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclCultureVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclDigitalResourceVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclDutyVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclFavoriteVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclGalleryVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclGroupActivityVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclInformationVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclLiveVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclLocationOrderVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclNonGeneticVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclOnlineTrainVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclPanoramicNavigationVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclPerformVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclProjectVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclQuestionnaireVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclRemoteLessonVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclResourceTransVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclScoreVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclTrainVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclVolunteerVO;
import cn.com.elbera.ofa.common.model.vo.acl.mgt.AclWorkCollectionVO;

public enum SystemEnum {

    /**
     * Codes must stay distinct when case is ignored. getByCode returns the first constant that
     * matches case-insensitively, so any later duplicate could never be found.
     */
    OFA_ADMIN("OFA_ADMIN", AclOfaAdminVO.class),
    BRAVETOR3("BRAVETOR3", AclBravetor3VO.class),
    SSO("SSO", AclSsoVO.class),
    LIBRARY_STORE("LIBRARY_STORE", AclLibraryStoreVO.class),
    CLOUD_LIBRARY("CLOUD_LIBRARY", AclCloudLibraryVO.class),
    BOOK_ORDER("BOOK_ORDER", AclBookOrderVO.class),
    SUPPLIER("SUPPLIER", AclSupplierVO.class),
    BOOK_TRANS("BOOK_TRANS", AclBookTransVO.class),
    ACS("ACS", AclAcsVO.class),
    SMART_RFID("SMART_RFID", AclSmartRfidVO.class),
    USER_SENSE("USER_SENSE", AclUserSenseVO.class),
    MEDIA_PUBLISH("MEDIA_PUBLISH", AclMediaPublishVO.class),


    //权限系统统一模块管理
    ACTIVITY_MGT("ACTIVITY_MGT", AclActivityVO.class),
    SCORE_MGT("SCORE_MGT", AclScoreVO.class),
    TRAIN_MGT("TRAIN_MGT", AclTrainVO.class),
    RESOURCE_TRANS_MGT("RESOURCE_TRANS_MGT", AclResourceTransVO.class),
    LOCATION_ORDER_MGT("LOCATION_ORDER_MGT", AclLocationOrderVO.class),
    PANORAMIC_NAVIGATION_MGT("PANORAMIC_NAVIGATION_MGT", AclPanoramicNavigationVO.class),
    VOLUNTEER_MGT("VOLUNTEER_MGT", AclVolunteerVO.class),
    PROJECT_MGT("PROJECT_MGT", AclProjectVO.class),
    GROUP_ACTIVITY_MGT("GROUP_ACTIVITY_MGT", AclGroupActivityVO.class),
    COST_MGT("COST_MGT", AclCostVO.class),
    INFORMATION_MGT("INFORMATION_MGT", AclInformationVO.class),
    CONTRACT_MGT("CONTRACT_MGT", AclContractVO.class),
    ONLINE_TRAIN_MGT("ONLINE_TRAIN_MGT", AclOnlineTrainVO.class),
    DUTY_MGT("DUTY_MGT", AclDutyVO.class),
    DIGITAL_RESOURCE_MGT("DIGITAL_RESOURCE_MGT", AclDigitalResourceVO.class),
    FAVORITE_MGT("FAVORITE_MGT", AclFavoriteVO.class),
    REMOTE_LESSON_MGT("REMOTE_LESSON_MGT", AclRemoteLessonVO.class),
    COMMENT_MGT("COMMENT_MGT", AclCommentVO.class),
    WORK_COLLECTION_MGT("WORK_COLLECTION_MGT", AclWorkCollectionVO.class),
    QUESTIONNAIRE_MGT("QUESTIONNAIRE_MGT", AclQuestionnaireVO.class),
    GALLERY_MGT("GALLERY_MGT", AclGalleryVO.class),
    PERFORM_MGT("PERFORM_MGT", AclPerformVO.class),
    NON_GENETIC_MGT("NON_GENETIC_MGT", AclNonGeneticVO.class),
    LIVE_MGT("LIVE_MGT", AclLiveVO.class),
    CULTURE_MGT("CULTURE_MGT", AclCultureVO.class),
    CULTURE_MALL_MGT("CULTURE_MALL_MGT", AclCultureMallVO.class);

    private String code;
    /**
     * Stored as a raw Class, so getClazz carries no generic type, and callers that need a typed
     * Class must cast it.
     */
    private Class clazz;

    /**
     * Called once per constant when the enum is loaded. Nothing else in the shown code changes
     * code or clazz.
     */
    SystemEnum(String code, Class clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    /**
     * Scans the constants in declaration order and compares each code using equalsIgnoreCase, so
     * "sso", "Sso" and "SSO" all return SSO. A null or unknown code matches nothing, because
     * equalsIgnoreCase returns false for null. The method then returns null instead of throwing,
     * so callers must check the result for null.
     */
    public static SystemEnum getByCode(String code) {
        for (SystemEnum system : SystemEnum.values()) {
            if (system.getCode().equalsIgnoreCase(code)) {
                return system;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the class fixed when the constant was built, for example AclSsoVO.class for SSO.
     */
    public Class getClazz() {
        return clazz;
    }
}
