/*
 * Lists the market categories shown as tabs, each pairing a display title with a drawable resource
 * id. Declaration order sets the tab order in the market pager, and each constant is the value
 * passed to the per-category search.
 */
package com.cyvidor.xycphonebgcut.ShareAuto;

import com.cyvidor.xycphonebgcut.R;

public enum MarketEnum {
    Hot("热门", 0),
    huawei("华为", R.drawable.p_huawei),
    iphone("苹果", R.drawable.p_iphone),
    samsum("三星", R.drawable.p_sam),
    xiaomi("小米", R.drawable.p_mi),
    vivo("vivo", R.drawable.p_vivo),
    oppo("oppo", R.drawable.p_oppo),
    other("其他", R.drawable.p_other),
    ;


    private MarketEnum(String mName, int mImg) {
        this.shareTypeName = mName;
        this.img = mImg;
    }


    private String shareTypeName;
    private int img;

    public String getShareTypeName() {
        return shareTypeName;
    }

    public void setShareTypeName(String shareTypeName) {
        this.shareTypeName = shareTypeName;
    }

    public int getImg() {
        return img;
    }

    /**
     * Enum constants are single shared instances, so these setters change the title or image for
     * every holder of that constant.
     */
    public void setImg(int img) {
        this.img = img;
    }
}
