/*
 * Holds one performer listing as a serializable bean built on BaseBean. It carries shop and menu
 * keys, a name and description, body measurements kept as free-form strings, prices stored as
 * whole hundredths, counters for sales, stock, score and comments, and lease fields that let it
 * travel with a cart entry. Apart from the price, image and deposit getters, every accessor reads
 * or writes its field unchanged. The price getters turn the stored hundredths into two-decimal
 * BigDecimal values, and getImgpath turns the first of several comma-separated paths into a URL
 * under a fixed upload prefix.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.LeaseTimeType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 演员
 */

public class YanYuan extends BaseBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 演员编号
     */
    private String sceneNo;
    /**
     * 店铺编号
     */
    private String shopNo;
    
    private String telephone;
    /**
     * 菜单ID
     */
    private Integer menuId;
    /**
     * 名称
     */
    private String name;
    
    private String sceneAddress;
    /**
     * 图片路径
     */
    private String imgpath;
    
    private String imagepicture;
    /**
     * 描述
     */
    private String content;
    /**
     * 原价
     */
    private Long price;
    /**
     * 半价
     */
    private Long halfPrice;
    /**
     * 小时价格
     */
    private Long hourPrice;
    /**
     * 订金百分比
     */
    private Integer depositPercent;
    /**
     * 销量
     */
    private Integer sales;
    
    private String ddimensional;
    
    private String xdimensional;
    
    private String ydimensional;
    
    private String shoesize;
    /**
     * 库存
     */
    private Integer stock;
    
    /**
     * A primitive int, so an unset value reads as 0 rather than null; the measurement strings next
     * to it carry no format check.
     */
    private int sex;

    private String sheight;
    
    private String age;
    
    private String sweight;
    /**
     * 评分
     */
    private Integer score;
    /**
     * 评论数
     */
    private Integer commentNum;
    
    /**
     * The lease fields, with shopCarNo and dayNum, are kept exactly as given; nothing here checks
     * that leaseTime agrees with leaseTimeType or dayNum.
     */
    private String leaseTime;
    
    private String shopCarNo;
    
    private Integer dayNum;
    
    private LeaseTimeType  leaseTimeType;
    
    /**
     * A boxed Long, so it stays null until set; unlike the price fields it has no getter that
     * turns null into zero.
     */
    private Long scanNum;
    
    public String getShoesize() {
		return shoesize;
	}

	public void setShoesize(String shoesize) {
		this.shoesize = shoesize;
	}

	public String getImagepicture() {
		return imagepicture;
	}

	public void setImagepicture(String imagepicture) {
		this.imagepicture = imagepicture;
	}

	/**
     * 完整图片路径
     */
    private String fullImgpath;
    
    public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSheight() {
		return sheight;
	}

	public void setSheight(String sheight) {
		this.sheight = sheight;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSweight() {
		return sweight;
	}

	public void setSweight(String sweight) {
		this.sweight = sweight;
	}

	public String getXdimensional() {
		return xdimensional;
	}

	public void setXdimensional(String xdimensional) {
		this.xdimensional = xdimensional;
	}

	public String getYdimensional() {
		return ydimensional;
	}

	public void setYdimensional(String ydimensional) {
		this.ydimensional = ydimensional;
	}

	public String getDdimensional() {
		return ddimensional;
	}

	public void setDdimensional(String ddimensional) {
		this.ddimensional = ddimensional;
	}

	public void setFullImgpath(String fullImgpath) {
		this.fullImgpath = fullImgpath;
	}

	public Long getScanNum() {
        return scanNum;
    }

    public void setScanNum(Long scanNum) {
        this.scanNum = scanNum;
    }
    
    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        this.leaseTime = leaseTime;
    }

    public String getShopCarNo() {
        return shopCarNo;
    }

    public void setShopCarNo(String shopCarNo) {
        this.shopCarNo = shopCarNo;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }

    public LeaseTimeType getLeaseTimeType() {
        return leaseTimeType;
    }

    public void setLeaseTimeType(LeaseTimeType leaseTimeType) {
        this.leaseTimeType = leaseTimeType;
    }

    public String getSceneNo() {
		return sceneNo;
	}

	public void setSceneNo(String sceneNo) {
		this.sceneNo = sceneNo;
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

    public String getSceneAddress() {
		return sceneAddress;
	}

	public void setSceneAddress(String sceneAddress) {
		this.sceneAddress = sceneAddress;
	}

	/**
	 * Builds a display URL: null gives an empty string, otherwise the text before the first comma
	 * is appended to a fixed upload prefix. For "/a.jpg,/b.jpg" only "/a.jpg" is used, and an
	 * empty imgpath splits to one empty entry, so the result is the bare prefix.
	 */
	public String getImgpath() {
        return imgpath == null ? "" : "http://203.0.113.10/upload" + imgpath.split(",")[0];
    }

    /**
     * Returns the raw stored imgpath with every comma-separated entry and no prefix, and an empty
     * string instead of null, for callers that need all images rather than the first URL.
     */
    public String getFullImgpath() {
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
     * Price is stored as a whole number of hundredths and returned divided by 100 with two
     * decimals, null counting as 0: 12345 gives 123.45 and null gives 0.00. Dividing a whole
     * number by 100 at scale 2 is exact, so the HALF_EVEN rounding mode never alters the result.
     */
    public BigDecimal getPrice() {
        BigDecimal b = new BigDecimal(price == null ? 0l : price);
        return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
    }
    
    /**
     * Returns the raw stored hundredths, unlike getPrice, so it can be null; setPrice takes the
     * same unscaled unit.
     */
    public Long getPrePrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    /**
     * Same scaling as getPrice: a stored 4950 comes out as 49.50, and null as 0.00.
     */
    public BigDecimal getHalfPrice() {
        BigDecimal b = new BigDecimal(halfPrice == null ? 0l : halfPrice);
        return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
    }
    
    /**
     * Gives the unscaled hundredths as decimal text, "0" when unset, so 4950 becomes "4950" rather
     * than "49.50".
     */
    public String getPreHalfPrice() {
        return new StringBuilder(String.valueOf(halfPrice == null ? 0l : halfPrice)).toString();
    }

    public void setHalfPrice(Long halfPrice) {
        this.halfPrice = halfPrice;
    }

    /**
     * Hourly price, scaled the same way as getPrice; a stored 800 reads as 8.00.
     */
    public BigDecimal getHourPrice() {
        BigDecimal b = new BigDecimal(hourPrice == null ? 0l : hourPrice);
        return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHourPrice(Long hourPrice) {
        this.hourPrice = hourPrice;
    }

    public Integer getDepositPercent() {
        return depositPercent;
    }
    
    /**
     * Null-safe primitive form of the deposit percentage: unset reads as 0 here, while
     * getDepositPercent passes null through. The cart DTOs instead read the same unset field as
     * 100.
     */
    public int getIntDepositPercent() {
        return depositPercent == null ? 0 : depositPercent;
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
	 * Prints raw field values, so prices appear in unscaled hundredths; sex, age, the measurement
	 * strings, imagepicture and fullImgpath are not included.
	 */
	@Override
	public String toString() {
		return "Shoot [sceneNo=" + sceneNo + ", shopNo=" + shopNo + ", telephone=" + telephone + ", menuId=" + menuId
				+ ", name=" + name + ", sceneAddress=" + sceneAddress + ", imgpath=" + imgpath + ", content=" + content
				+ ", price=" + price + ", halfPrice=" + halfPrice + ", hourPrice=" + hourPrice + ", depositPercent="
				+ depositPercent + ", sales=" + sales + ", stock=" + stock + ", score=" + score + ", commentNum="
				+ commentNum + ", leaseTime=" + leaseTime + ", shopCarNo=" + shopCarNo + ", dayNum=" + dayNum
				+ ", leaseTimeType=" + leaseTimeType + ", scanNum=" + scanNum + "]";
	}
    
}
