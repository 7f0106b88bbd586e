/*
 * Models a rental package sold by a shop, with its price stored in whole hundredths and its image
 * path stored relative to an upload base. Besides plain accessors, it forwards a large set of
 * String methods to menuId. Both equals and hashCode are taken from menuId, so two packages with
 * the same menuId count as one in hash sets and maps whatever their other fields hold. Each
 * forwarding method dereferences menuId, so menuId must be set through setMenuId before any of
 * them, equals or hashCode is called, or a NullPointerException follows.
 */
package com.belriria.yingbao.bean;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 设备套餐实体对象
 */
public class Package extends BaseBean {

	private static final long serialVersionUID = -3996605617090982058L;

	/**
	 * 设备套餐编号
	 */

	private String packetNo;

	/**
	 * 所属店铺
	 */
	private String shopNo;
	
	/**
	 * 所属菜单
	 */
	private String menuId;
	
	/**
	 * 套餐名称
	 */
	private String name;
	
	/**
	 * 设备信息
	 */
	private String equipmentNos;

	/**
	 * 场景信息
	 */
	private String sceneNos;
	
	/**
	 * 图片路径
	 */
	private String imgpath;
	
	/**
	 * 内容
	 */
	private String content;

	/**
	 * 报价
	 */
	private Long price;

	/**
	 * 押金比例(%)
	 */
	private Integer depositPercent;

	/**
	 * 销售量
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
	
	/**
	 * 租用时间
	 */
	private String leaseTime;
	
	/**购物车id*/
	private String shopCarNo;
	/**天数*/
	private Integer dayNum;
	/**商品个数*/
	private Integer  nums;
	
	
	
	

	/**
	 * Apart from equals and hashCode, each method from here through offsetByCodePoints returns
	 * exactly what the same String method returns on menuId, including its exceptions for bad
	 * indexes. None of them read or change any other field.
	 */
	public char charAt(int index) {
		return menuId.charAt(index);
	}

	public int compareTo(String string) {
		return menuId.compareTo(string);
	}

	public int compareToIgnoreCase(String string) {
		return menuId.compareToIgnoreCase(string);
	}

	public String concat(String string) {
		return menuId.concat(string);
	}

	public boolean endsWith(String suffix) {
		return menuId.endsWith(suffix);
	}

	/**
	 * Equality and the hash below both come from menuId alone. Another package is compared by
	 * its menuId; for any other argument the result matches String.equals on menuId against it.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Package) {
			return menuId.equals(((Package) other).menuId);
		}
		return menuId.equals(other);
	}

	public boolean equalsIgnoreCase(String string) {
		return menuId.equalsIgnoreCase(string);
	}

	public void getBytes(int start, int end, byte[] data, int index) {
		menuId.getBytes(start, end, data, index);
	}

	/**
	 * Encodes menuId with the platform default charset, so the bytes can differ between machines;
	 * the overloads below take an explicit charset.
	 */
	public byte[] getBytes() {
		return menuId.getBytes();
	}

	public byte[] getBytes(String charsetName)
			throws UnsupportedEncodingException {
		return menuId.getBytes(charsetName);
	}

	public byte[] getBytes(Charset charset) {
		return menuId.getBytes(charset);
	}

	public void getChars(int start, int end, char[] buffer, int index) {
		menuId.getChars(start, end, buffer, index);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals, since both use only menuId, which lets hash-based collections
		// find a package by it. Changing one without the other breaks lookups.
		return menuId.hashCode();
	}

	public int indexOf(int c) {
		return menuId.indexOf(c);
	}

	public int indexOf(int c, int start) {
		return menuId.indexOf(c, start);
	}

	public int indexOf(String string) {
		return menuId.indexOf(string);
	}

	public int indexOf(String subString, int start) {
		return menuId.indexOf(subString, start);
	}

	/**
	 * Returns the pooled canonical String for menuId, not this package.
	 */
	public String intern() {
		return menuId.intern();
	}

	/**
	 * Returns true only for a menuId of length zero; a null menuId throws instead of reporting
	 * empty.
	 */
	public boolean isEmpty() {
		return menuId.isEmpty();
	}

	public int lastIndexOf(int c) {
		return menuId.lastIndexOf(c);
	}

	public int lastIndexOf(int c, int start) {
		return menuId.lastIndexOf(c, start);
	}

	public int lastIndexOf(String string) {
		return menuId.lastIndexOf(string);
	}

	public int lastIndexOf(String subString, int start) {
		return menuId.lastIndexOf(subString, start);
	}

	public int length() {
		return menuId.length();
	}

	public boolean regionMatches(int thisStart, String string, int start,
			int length) {
		return menuId.regionMatches(thisStart, string, start, length);
	}

	public boolean regionMatches(boolean ignoreCase, int thisStart,
			String string, int start, int length) {
		return menuId.regionMatches(ignoreCase, thisStart, string, start,
				length);
	}

	public String replace(char oldChar, char newChar) {
		return menuId.replace(oldChar, newChar);
	}

	/**
	 * Returns a new String and leaves menuId unchanged because Strings are immutable; the replace,
	 * case and trim methods never modify the package.
	 */
	public String replace(CharSequence target, CharSequence replacement) {
		return menuId.replace(target, replacement);
	}

	public boolean startsWith(String prefix) {
		return menuId.startsWith(prefix);
	}

	public boolean startsWith(String prefix, int start) {
		return menuId.startsWith(prefix, start);
	}

	public String substring(int start) {
		return menuId.substring(start);
	}

	public String substring(int start, int end) {
		return menuId.substring(start, end);
	}

	public char[] toCharArray() {
		return menuId.toCharArray();
	}

	public String toLowerCase() {
		return menuId.toLowerCase();
	}

	public String toLowerCase(Locale locale) {
		return menuId.toLowerCase(locale);
	}

	public String toUpperCase() {
		return menuId.toUpperCase();
	}

	public String toUpperCase(Locale locale) {
		return menuId.toUpperCase(locale);
	}

	public String trim() {
		return menuId.trim();
	}

	public boolean contentEquals(StringBuffer sb) {
		return menuId.contentEquals(sb);
	}

	public boolean contentEquals(CharSequence cs) {
		return menuId.contentEquals(cs);
	}

	/**
	 * The argument is a regular expression that must match the whole of menuId, as with
	 * String.matches.
	 */
	public boolean matches(String regularExpression) {
		return menuId.matches(regularExpression);
	}

	public String replaceAll(String regularExpression, String replacement) {
		return menuId.replaceAll(regularExpression, replacement);
	}

	public String replaceFirst(String regularExpression, String replacement) {
		return menuId.replaceFirst(regularExpression, replacement);
	}

	/**
	 * Trailing empty strings are dropped, as String.split does; the limit overload with a negative
	 * limit keeps them.
	 */
	public String[] split(String regularExpression) {
		return menuId.split(regularExpression);
	}

	public String[] split(String regularExpression, int limit) {
		return menuId.split(regularExpression, limit);
	}

	public CharSequence subSequence(int start, int end) {
		return menuId.subSequence(start, end);
	}

	public int codePointAt(int index) {
		return menuId.codePointAt(index);
	}

	public int codePointBefore(int index) {
		return menuId.codePointBefore(index);
	}

	public int codePointCount(int start, int end) {
		return menuId.codePointCount(start, end);
	}

	public boolean contains(CharSequence cs) {
		return menuId.contains(cs);
	}

	public int offsetByCodePoints(int index, int codePointOffset) {
		return menuId.offsetByCodePoints(index, codePointOffset);
	}

	/**
	 * Writes 0 into the field the first time it is read while null, so after one call toString
	 * shows nums=0 instead of null.
	 */
	public Integer getNums() {
		if (nums == null) {
			nums = 0;
		}
		return nums;
	}

	public void setNums(Integer nums) {
		this.nums = nums;
	}

	public Integer getDayNum() {
		return dayNum;
	}

	/**
	 * Sets the key that equals, hashCode and every forwarding method read. Changing it while the
	 * package sits in a HashSet or serves as a HashMap key leaves it in the wrong bucket.
	 */
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setDayNum(Integer dayNum) {
		this.dayNum = dayNum;
	}

	public String getShopCarNo() {
		return shopCarNo;
	}

	public void setShopCarNo(String shopCarNo) {
		this.shopCarNo = shopCarNo;
	}

	public String getLeaseTime() {
		return leaseTime;
	}

	public void setLeaseTime(String leaseTime) {
		this.leaseTime = leaseTime;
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


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEquipmentNos() {
		return equipmentNos;
	}

	public void setEquipmentNos(String equipmentNos) {
		this.equipmentNos = equipmentNos;
	}

	public String getSceneNos() {
		return sceneNos;
	}

	public void setSceneNos(String sceneNos) {
		this.sceneNos = sceneNos;
	}

	/**
	 * A non-null path is appended to a fixed upload base URL; getPreImgpath gives the stored
	 * relative path, with null as an empty string.
	 */
	public String getImgpath() {
		return imgpath == null ? "" : "http://203.0.113.10/upload" + imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getContent() {
		return content;
	}

	public String getPreImgpath() {
		return imgpath == null ? "" : imgpath;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
	/**
	 * Price is stored in hundredths, so 1999 reads as 19.99 and null as 0.00. The division at
	 * scale 2 is exact, so rounding never applies.
	 */
	public BigDecimal getPrice() {
		BigDecimal b=new BigDecimal(price == null ? 0 : price);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
	}
	
	/**
	 * Returns the same stored hundredths as getPrePrice but maps null to 0, for arithmetic that
	 * cannot take null.
	 */
	public Long getLongPrice() {
		return price == null ? 0 : price;
	}

	
	/**
	 * Returns the raw stored hundredths, which may be null.
	 */
	public Long getPrePrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public Integer getDepositPercent() {
		return depositPercent;
	}

	public void setDepositPercent(Integer depositPercent) {
		this.depositPercent = depositPercent;
	}

	/**
	 * Null-safe view of the deposit percentage, 0 when unset, while getDepositPercent returns the
	 * stored Integer, which may be null.
	 */
	public int getIntDepositPercent() {
		return depositPercent == null ? 0 : depositPercent;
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
	 * Prints stored values, so price is in hundredths and imgpath has no base prefix.
	 */
	@Override
	public String toString() {
		return "Package [packetNo=" + packetNo + ", shopNo=" + shopNo + ", name=" + name + ", equipmentNos=" + equipmentNos + ", sceneNos=" + sceneNos
				+ ", imgpath=" + imgpath + ", content=" + content + ", price=" + price + ", depositPercent=" + depositPercent + ", sales=" + sales
				+ ", stock=" + stock + ", score=" + score + ", commentNum=" + commentNum + ", leaseTime=" + leaseTime + ", shopCarNo="
				+ shopCarNo + ", dayNum=" + dayNum + ", nums=" + nums + "]";
	}

	public String getMenuId() {
		return menuId;
	}

		

}
