/*
 * Carries one package line of a shopping cart. It holds cart and member keys, product type, number
 * and quantity, lease settings, a selection flag, a numeric text field named other, and a copy of
 * the package listing such as shop, name, images, price, discount and counters. Accessors store
 * and return fields unchanged except where a getter supplies a default: checked reads false when
 * unset, other is parsed to an Integer with empty meaning 0, depositPercent reads 100, and price
 * is offered as hundredths or as a two-decimal BigDecimal. Unlike the equipment DTO, getPreImgpath
 * here returns the full comma-separated list.
 */
package com.belriria.yingbao.bean.dto;

import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.bean.enums.ProductType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购车套餐DTO
 */

public class ShopCarPacketDTO implements Serializable {
    private static final long serialVersionUID = -1136259025344401430L;
    
    private String shopCarNo;
    
    private String memberNo;
    
    private ProductType productType;
    
    private String productNo;
    
    private Integer productNum;
    
    private LeaseTimeType leaseTimeType;
    
    private String leaseTime;
    
    private Integer dayNum;
    
    /**
     * A primitive with an explicit 0 default, so it is never null; setType accepts any int without
     * checking.
     */
    private int type = 0;
    
    /**
     * Kept as text from setOther but exposed as an Integer by getOther.
     */
    private String other;
    
    /**
     * Boxed so it can be unset; getChecked maps that case to false.
     */
    private Boolean checked;
    
//    套餐     
    /**
     * 套餐编号
     */
    private String packetNo;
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
     * Stored as text and not applied by any getter in this class; getPrice ignores it.
     */
    private String discount;
    
    /**
     * 评分
     */
    private Integer score;
    /**
     * 评论数
     */
    private Integer commentNum;
    
    private String thisid;
	private Integer status;
    
    private String daifuno;
    private String daifuname;
    
    
    
    public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getThisid() {
		return thisid;
	}

	public void setThisid(String thisid) {
		this.thisid = thisid;
	}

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

	/**
	 * Treats null or "" as "0" and writes that back into the field, so a later toString shows
	 * other=0 instead of null. Any other text goes through Integer.parseInt, so "3" gives 3, while
	 * " 3" or "abc" throws NumberFormatException; setOther does not validate its input.
	 */
	public Integer getOther() {
    	if (other == null || "".equals(other)) {
    		other = "0";
		}
		return Integer.parseInt(other);
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null reads as false, so callers can test the result directly without a null check.
     */
    public Boolean getChecked() {
        return checked == null ? false : checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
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

    public String getPacketNo() {
        return packetNo;
    }

    public void setPacketNo(String packetNo) {
        this.packetNo = packetNo;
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
     * Null gives an empty string; otherwise the first comma-separated entry is joined to a fixed
     * upload prefix. So "/p1.jpg,/p2.jpg" uses "/p1.jpg", and an empty path yields only the
     * prefix.
     */
    public String getImgpath() {
        return imgpath == null ? "" : "http://203.0.113.10/upload" + imgpath.split(",")[0];
    }
    
    /**
     * Unlike getImgpath, this returns every stored entry unprefixed, e.g. "/p1.jpg,/p2.jpg" as is,
     * with null mapped to an empty string.
     */
    public String getPreImgpath() {
        return imgpath == null ? "" : imgpath;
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
     * Hundredths are divided by 100 with two decimals, null counting as 0: 19900 gives 199.00. The
     * division is exact, so the rounding mode never applies.
     */
    public BigDecimal getPrice() {
        BigDecimal b = new BigDecimal(price == null ? 0l : price);
        return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
    }
    
    /**
     * Returns the unscaled hundredths with null as 0, so 19900 stays 19900.
     */
    public Long getLongPrice() {
        return price == null ? 0l : price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    /**
     * An unset percentage reads as 100, matching the equipment DTO.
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
	 * Prints raw fields rather than getters, so price is in hundredths and checked may print null
	 * although getChecked gives false. other prints as stored unless getOther has already replaced
	 * an empty value with "0". status, thisid and the daifu fields are left out.
	 */
	@Override
	public String toString() {
		return "ShopCarPacketDTO [shopCarNo=" + shopCarNo + ", memberNo=" + memberNo + ", productType=" + productType
				+ ", productNo=" + productNo + ", productNum=" + productNum + ", leaseTimeType=" + leaseTimeType
				+ ", leaseTime=" + leaseTime + ", dayNum=" + dayNum + ", packetNo=" + packetNo + ", shopNo=" + shopNo
				+ ", menuId=" + menuId + ", name=" + name + ", imgpath=" + imgpath + ", discount=" + discount
				+ ", content=" + content + ", price=" + price + ", depositPercent=" + depositPercent + ", sales="
				+ sales + ", stock=" + stock + ", score=" + score + ", commentNum=" + commentNum + ", checked="
				+ checked + ", type=" + type + ", other=" + other + "]";
	}

  
}
