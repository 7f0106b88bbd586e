/*
 * Holds a member's profile, points and balances for serialization, and most getters turn stored
 * values into display values rather than returning them as set. Points and both balances are
 * stored in whole hundredths. The points getters divide by 100 with integer division, the balance
 * getters return a BigDecimal with two decimals, and the Pre variants hand back the stored points.
 * Null text fields read back as fixed placeholder text and a null head image as an empty string,
 * while area and address share one field.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.MemberType;
import com.belriria.yingbao.bean.enums.Sex;

import java.io.Serializable;
import java.math.BigDecimal;

public class Member implements Serializable {

	private static final long serialVersionUID = 3252314164121569303L;

	
	/**
	 * 会员编码
	 */
	private String memberNo ;

	/**
	 * 头像图片
	 */
	private String headPath;

	/**
	 * 手机号
	 */
	private String mobileNo;

	/**
	 * 邀请码
	 */
	private String invitationCode;

	

	/**
	 * 积分
	 */
	private Long score;

	/**
	 * 总积分
	 */
	private Long totalScore;

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 年龄
	 */
	private Integer age;

	/**
	 * 性别
	 */
	private Sex sex;

	/**
	 * 个性签名
	 */
	private String psignature;

	/**
	 * 会员类型
	 */
	private MemberType memberType;

	/**
	 * 会员等级
	 */
	private int memberGrade;

	/**
	 * 职业
	 */
	private String job;

	/**
	 * 街道地址
	 */
	private String address;

	/**
	 * Stored in hundredths: getBalance divides by 100, so 12345 reads as 123.45.
	 */
	private Long balance;
	
	/**
	 * Uses the same hundredths unit as balance and is read through getAvailableBalance.
	 */
	private Long availableBalance;
	
	private Integer viplever;
	private Integer status;
	private String ringletter;
	private String bindNo;
	private String chaEx;
	
	
	
	
	
	
	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getBindNo() {
		return bindNo;
	}

	public void setBindNo(String bindNo) {
		this.bindNo = bindNo;
	}

	public Integer getViplever() {
		return viplever;
	}

	public void setViplever(Integer viplever) {
		this.viplever = viplever;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getRingletter() {
		return ringletter;
	}

	public void setRingletter(String ringletter) {
		this.ringletter = ringletter;
	}

	public String getChaEx() {
		return chaEx;
	}

	public void setChaEx(String chaEx) {
		this.chaEx = chaEx;
	}
	
	
	

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Integer division drops the remainder, so a stored 250 reads as 2 and null reads as 0.
	 */
	public Long getTotalScore() {
		return totalScore == null ? 0 : totalScore / 100;
	}
	
	/**
	 * Returns the stored hundredths unchanged, including null, while getPreScore maps null to 0.
	 */
	public Long getPreTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Long totalScore) {
		this.totalScore = totalScore;
	}

	public Long getScore() {
		return score == null ? 0 : score / 100;
	}
	
	public Long getPreScore() {
		return score == null ? 0 : score;
	}


	public void setScore(Long score) {
		this.score = score;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	/**
	 * Dividing a whole number by 100 at scale 2 is exact, so the half-even rounding mode never
	 * alters the result; null reads as 0.00.
	 */
	public BigDecimal getBalance() {
		BigDecimal b=new BigDecimal(balance == null ? 0 : balance);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBalance(Long balance) {
		this.balance = balance;
	}

	public BigDecimal getAvailableBalance() {
		BigDecimal b=new BigDecimal(availableBalance == null ? 0 : availableBalance);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAvailableBalance(Long availableBalance) {
		this.availableBalance = availableBalance;
	}

	/**
	 * A non-null stored path is appended to a fixed upload base URL, so this getter never returns
	 * the relative path as stored.
	 */
	public String getHeadPath() {
		return headPath == null ? "" : "http://203.0.113.10/upload" + headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	/**
	 * Null reads as a fixed placeholder text, so callers can't tell an unset nickname from this
	 * getter; signature, job and area follow the same pattern.
	 */
	public String getNickname() {
		return nickname == null ? "未设置" : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getAge() {
		return age == null ? 0 : age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Sex getSex() {
		return sex;
	}
	
	public String getSexText() {
		return sex == null ? "未设置" : sex.getText();
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public String getPsignature() {
		return psignature == null ? "未设置" : psignature;
	}

	public void setPsignature(String psignature) {
		this.psignature = psignature;
	}

	public MemberType getMemberType() {
		return memberType;
	}
	
	/**
	 * A null type reads as a fixed default label; otherwise the result is the text from the enum's
	 * getChName.
	 */
	public String getMemberTypeText() {
		return memberType == null ? "普通用户" : memberType.getChName();
	}

	public void setMemberType(MemberType memberType) {
		this.memberType = memberType;
	}

	/**
	 * The field is primitive, so an unset grade is 0 rather than null.
	 */
	public int getMemberGrade() {
		return memberGrade;
	}

	public void setMemberGrade(int memberGrade) {
		this.memberGrade = memberGrade;
	}

	public String getJob() {
		return job == null ? "未设置" : job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * This getter and setArea use the address field under another name. getArea maps null to the
	 * placeholder, while getAddress returns null.
	 */
	public String getArea() {
		return address == null ? "未设置" : address;
	}
	
	public void setArea(String area) {
		this.address = area;
	}

	
	
	/**
	 * Prints the raw stored fields rather than the getter views, so balances appear in hundredths
	 * and unset text fields appear as null.
	 */
	@Override
	public String toString() {
		return "AppMemberInfoResponse [headPath=" + headPath + ", mobileNo=" + mobileNo + ", nickname=" + nickname + ", age=" + age + ", sex="
				+ sex + ", psignature=" + psignature + ", memberType=" + memberType + ", memberGrade=" + memberGrade + ", job=" + job
				+ ", address=" + address + ", balance=" + balance + ", availableBalance=" + availableBalance + "]";
	}

	

}
