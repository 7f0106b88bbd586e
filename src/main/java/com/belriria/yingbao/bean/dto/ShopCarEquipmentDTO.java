/*
 * Carries one equipment line of a shopping cart between layers. It holds the cart and member keys,
 * a product type, number and quantity with its unit, lease settings, and a copy of the equipment's
 * listing data such as shop, name, images, price and counters. Accessors store and return fields
 * unchanged except for the image, price and deposit getters. Price is kept as whole hundredths and
 * exposed both as a two-decimal BigDecimal and as a null-free Long, the image getters reduce a
 * comma-separated path list to its first entry, and an unset deposit percentage reads as 100.
 */
package com.belriria.yingbao.bean.dto;

import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.bean.enums.ProductType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购车设备DTO
 */

public class ShopCarEquipmentDTO implements Serializable {
    private static final long serialVersionUID = -1136259025344401430L;
    
    private String shopCarNo;
    
    private String memberNo;
    
    private ProductType productType;
    
    private String productNo;
    
    /**
     * Boxed and unchecked, so a null or non-positive quantity passes through exactly as set.
     */
    private Integer productNum;
    
    private String unit;
    
    private LeaseTimeType leaseTimeType;
    
    /**
     * Lease settings are stored as given; no getter derives dayNum from leaseTime or from the
     * lease type.
     */
    private String leaseTime;
    
    private Integer dayNum;
    
//    设备     
    /**
     * 设备编号
     */
    private String equipmentNo;
    /**
     * 店铺编号
     */
    private String shopNo;
    /**
     * 菜单ID
     */
    private Integer menuId;
    /**
     * 名称
     */
    private String name;
    /**
     * 图片路径
     */
    private String imgpath;
    /**
     * 描述
     */
    private String content;
    /**
     * 价格
     */
    private Long price;
    /**
     * 押金百分比
     */
    private Integer depositPercent;
    /**
     * 销量
     */
    private Integer sales;
    /**
     * 库存
     */
    private Integer stock;
    /**
     * 评分
     */
    private Integer score;
    /**
     * 评论数
     */
    private Integer commentNum;
    
    private String thisid;
    
    private String parentid;
    /**
     * status, discount and discountstatus are carried as opaque values: discount is text rather
     * than a number, and no getter applies it to the price.
     */
    private Integer status;
    private String discount;
    private String discountstatus;
    private String daifuno;
    private String daifuname;
    
    
    
    
    public String getDaifuno() {
		return daifuno;
	}

	public void setDaifuno(String daifuno) {
		this.daifuno = daifuno;
	}

	public String getDaifuname() {
		return daifuname;
	}

	public void setDaifuname(String daifuname) {
		this.daifuname = daifuname;
	}

	public String getThisid() {
		return thisid;
	}

	public void setThisid(String thisid) {
		this.thisid = thisid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountstatus() {
		return discountstatus;
	}

	public void setDiscountstatus(String discountstatus) {
		this.discountstatus = discountstatus;
	}

	public String getShopCarNo() {
        return shopCarNo;
    }

    public void setShopCarNo(String shopCarNo) {
        this.shopCarNo = shopCarNo;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public Integer getProductNum() {
        return productNum;
    }

    public void setProductNum(Integer productNum) {
        this.productNum = productNum;
    }

    public LeaseTimeType getLeaseTimeType() {
        return leaseTimeType;
    }

    public void setLeaseTimeType(LeaseTimeType leaseTimeType) {
        this.leaseTimeType = leaseTimeType;
    }

    public String getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        this.leaseTime = leaseTime;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }

    public String getEquipmentNo() {
        return equipmentNo;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null gives an empty string; otherwise only the part before the first comma is appended to a
     * fixed upload prefix. So "/x.png,/y.png" yields the prefix plus "/x.png", and an empty path
     * yields the prefix alone.
     */
    public String getImgpath() {
        return imgpath == null ? "" : "http://203.0.113.10/upload" + imgpath.split(",")[0];
    }
    
    /**
     * Returns the same first entry without the prefix, e.g. "/x.png"; ShopCarPacketDTO's method of
     * this name returns the whole list instead.
     */
    public String getPreImgpath() {
        return imgpath == null ? "" : imgpath.split(",")[0];
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored hundredths are divided by 100 with two decimals, null counting as 0: 2599 gives
     * 25.99. The division is exact, so the rounding mode never changes the value.
     */
    public BigDecimal getPrice() {
        BigDecimal b = new BigDecimal(price == null ? 0l : price);
        return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
    }
    
    /**
     * Returns the raw hundredths with null turned into 0, for arithmetic that should stay in whole
     * units; 2599 stays 2599.
     */
    public Long getLongPrice() {
        return price == null ? 0l : price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    /**
     * An unset value reads as 100, a full deposit, whereas YanYuan's getIntDepositPercent reads an
     * unset value as 0.
     */
    public Integer getDepositPercent() {
        return depositPercent == null ? 100 : depositPercent;
    }

    public void setDepositPercent(Integer depositPercent) {
        this.depositPercent = depositPercent;
    }

    public Integer getSales() {
        return sales;
    }

    public void setSales(Integer sales) {
        this.sales = sales;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

	/**
	 * Prints raw fields, so price appears in hundredths. content, thisid, parentid, status,
	 * discount and the daifu fields are left out, while discountstatus is included.
	 */
	@Override
	public String toString() {
		return "ShopCarEquipmentDTO [shopCarNo=" + shopCarNo + ", memberNo=" + memberNo + ", productType=" + productType
				+ ", productNo=" + productNo + ", productNum=" + productNum + ", unit=" + unit + ", leaseTimeType="
				+ leaseTimeType + ", leaseTime=" + leaseTime + ", dayNum=" + dayNum + ", equipmentNo=" + equipmentNo
				+ ", shopNo=" + shopNo + ", menuId=" + menuId + ", name=" + name + ", imgpath=" + imgpath + ", price="
				+ price + ", depositPercent=" + depositPercent + ", sales=" + sales + ", stock=" + stock + ", score="
				+ score + ", commentNum=" + commentNum + ",discountstatus=" + discountstatus + "]";
	}

    
}
