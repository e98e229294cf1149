/*
 * Converts one company item from a parsed CompanyBean response into a flat object with public
 * fields for display. build copies the bean's text fields unchanged and derives the image link
 * from the company id, returning null when given null.
 */
package net.fennelor.app.onejob.entity;

import net.fennelor.app.onejob.bean.CompanyBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;

/**
 * 企业的浮动类
 */
public class CompanyEntity {
    /**
     * 企业id
     */
    public String id;

    /**
     * 名称
     */
    public String name;

    /**
     * 描述
     */
    public String description;

    /**
     * 图片链接
     */
    public String imgUrl;

    /**
     * 距离
     */
    public String distance;

    /**
     * 地址
     */
    public String address;

    /**
     * 经纬度
     */
    public String addressGPS;

    /**
     * 企业id
     */
    public String companyId;

    /**
     * 来源企业id
     */
    public String sourceCompanyId;

    /**
     * 用bean生成浮动类
     *
     * @param itemBean bean
     * @return 浮动类，bean为null时返回null
     */
    public static CompanyEntity build(CompanyBean.DataBean.ItemBean itemBean) {
        // Starts as null so a null bean yields a null result rather than an empty entity.
        CompanyEntity companyEntity = null;
        if (itemBean != null) {
            companyEntity = new CompanyEntity();
            companyEntity.id = itemBean.getId();
            companyEntity.name = itemBean.getName();
            companyEntity.description = itemBean.getDescription();
            // Relies on id being copied first: id "42" gives companyImgDir followed by "42.png",
            // and a null id gives "null.png".
            companyEntity.imgUrl = ApiConstant.companyImgDir + companyEntity.id + ".png";
            companyEntity.distance = itemBean.getDistance();
            companyEntity.address = itemBean.getAddress();
            companyEntity.addressGPS = itemBean.getAddressGPS();
            companyEntity.companyId = itemBean.getCompanyId();
            companyEntity.sourceCompanyId = itemBean.getSourceCompanyId();
        }
        return companyEntity;
    }

}
