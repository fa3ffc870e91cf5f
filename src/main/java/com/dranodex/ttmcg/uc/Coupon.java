/*
 * Decodes a coupon code string into a kind, an id, a start date, a validity window and rewards,
 * then checks it against the device's current date. chkUseable first applies the one-time check to
 * kind 4 codes through Data.couponUsedData and then runs chkPeroid's date check. setCouponReward
 * afterwards marks such a code as used, and failed checks can raise a popup through MCanvas.
 */
package com.dranodex.ttmcg.uc;

import java.util.Calendar;

public class Coupon
{
	String CODE;
	byte type;
	byte grade;
	byte id;
	int month;
	int day;
	int period;
	int rewardStone;
	int rewardTicket;
	int rewardJem;
	int rewardGold;

	/**
	 * A null code, or one shorter than 14 characters, leaves every decoded field at zero, and
	 * chkUseable then rejects it.
	 */
	public Coupon(String code) {
		CODE = code;

		if (!isWellFormed())
			return;

		type = (byte)(CODE.charAt(0)-'A');
		id = (byte)(CODE.charAt(2)-'A');
		month = (byte)(CODE.charAt(4)-'A'+1);
		// Letters below 'Z' count from 'A' as 1, so 'C' gives day 3; 'Z' and above are offset from
		// 'L'.
		day = (CODE.charAt(8)<'Z')? (byte)(CODE.charAt(8)-'@'):(byte)(CODE.charAt(8)-'L');
		period = (CODE.charAt(9)<'Z')? (CODE.charAt(9)-'@')*7:(CODE.charAt(9)-'L')*7;//weeks -> days
			
		// The digits at positions 1, 6 and 7 form a three-digit amount, so "5", "2", "0" give 520.
		rewardJem = (CODE.charAt(1)-'0')*100+(CODE.charAt(6)-'0')*10+(CODE.charAt(7)-'0');
		rewardGold = (CODE.charAt(11)>'A')? (CODE.charAt(11)-'A')*100:0;//[n*100] gold
		rewardStone = (CODE.charAt(12)<'Z')? CODE.charAt(12)-'A':CODE.charAt(12)-'M';
		rewardTicket= (CODE.charAt(13)<'Z')? CODE.charAt(13)-'A':CODE.charAt(13)-'M';
	}

	private boolean isWellFormed() {
		return CODE != null && CODE.length() >= 14;
	}

	public boolean chkUseable() {
		boolean ret = false;

		if (!isWellFormed())
			return false;

		if (type==4) {
			if (id >= 0 && id < Data.couponUsedData.length
					&& Data.couponUsedData[id]==false)//无此优惠券数据记录
				ret = true;
		}
		else {
			ret = true;
		}

		if (ret) {
			ret = chkPeroid();
		}
		else {
			MCanvas.setPopup(22, 1);//Error_existedCoupon
		}

		return ret;
	}

	public boolean chkPeroid() {
		boolean ret = false;

		Calendar mCalendar=Calendar.getInstance();
		int M=mCalendar.get(Calendar.MONTH)+1;//Calendar months are zero-based
		int D=mCalendar.get(Calendar.DAY_OF_MONTH);
		
		// Example: a code for December 25 with a two-week window, checked on January 5, passes
		// here because 12 equals 1 + 11. The else branch then finds 25 + 14 = 39, which is over
		// 30, and 5 <= 39 % 30 = 9, so the check succeeds.
		if (M < month && month != M + 11)//a December window may run into January
		{
			MCanvas.setPopup(20, 1);
		}
		else if (M == month)
		{
			// Popup 20 means the window has not started yet; popup 21 means it has ended.
			if (D < day)
			{
				MCanvas.setPopup(20, 1);
			}
			else if (day <= D)
			{					
				if (D <= (day + period))
					ret = true;
				else
					MCanvas.setPopup(21, 1);
			}
		}
		else//(M > month)
		{
			// Only the month right after the start month is accepted, and every month counts as 30
			// days; any later month returns false with no popup.
			if (month == M-1 || month == M+11)
			{
				if (day + period > 30 && D <= (day + period) % 30) {//across one month
					ret = true;
				}
				else
					MCanvas.setPopup(21, 1);
			}
		}

		return ret;
	}
	
	public void setCouponReward() {
		// Only kind 4 codes are recorded, so call this after chkUseable has passed.
		if (type==4) {
			if (id >= 0 && id<Data.couponUsedData.length)
				Data.couponUsedData[id] = true;
		}
	}
	
	
	
}
