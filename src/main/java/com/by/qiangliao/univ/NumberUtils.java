/*
 * Static helpers that turn strings into numbers with 0 as the fallback, test for digit-only text,
 * and turn counts and metre distances into short display strings. The two getNumberic overloads
 * share the same length-based 万/亿 scaling and both truncate through getPoint. No state is kept
 * between calls.
 */
package com.by.qiangliao.univ;

import java.text.NumberFormat;
import java.util.regex.Pattern;

/**
 * 数字操作类
 *
 */
public class NumberUtils {
	/**
	 * str转换为int
	 * @param strInt
	 * @return
	 */
	public static int str2Int(String strInt){
		// Any text Integer.parseInt rejects, including empty text, leaves i at 0, so a returned 0
		// can't be told apart from a failed parse.
		int i = 0;
		try {
			i = Integer.parseInt(strInt);
		} catch (NumberFormatException e) {

		}
		return i;
	}
	
	/**
	 * int转换为String
	 * @param i
	 * @return
	 */
	public static String Int2str(int i){
		String res = null;
		try {
			 res = String.valueOf(i);
		} catch (Exception e) {

		}
		return res;
	}
	
	/**
	 * str转换为float
	 * @param strInt
	 * @return
	 */
	public static float str2Float(String strInt){
		float i = 0f;
		try {
			i = Float.parseFloat(strInt);
		} catch (NumberFormatException e) {

		}
		return i;
	}
	
	/**
	 * str转换为long
	 * @param strLong
	 * @return
	 */
	public static long str2Long(String strLong){
		long i = 0;
		try {
			i = Long.parseLong(strLong);
		} catch (NumberFormatException e) {

		}
		return i;
	}
	
	/**
	 * str转换为double
	 * @param strInt
	 * @return
	 */
	public static double str2Double(String strInt){
		double i = 0.0;
		try {
			i = Double.parseDouble(strInt);
		} catch (NumberFormatException e) {

		}
		return i;
	}
	
	/**
	 * 字符串是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){ 
		// The star lets an empty string match, so "" counts as numeric, while signs, decimal
		// points and spaces make it fail.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();   
	}
	
	/**
	  * 将数字格式化为万，如150000->15万
	  * @param baseBalance
	  * @return
	  */
	 public static String getNumberic(String baseBalance){
		  String balance = baseBalance;
		  try {
			  int count = balance.length();
			  // The digit count picks the unit: 5–8 characters divide by 10000 and add 万, 9 or
			  // more divide by 100000000 and add 亿, and shorter strings come back unchanged. For
			  // example, "150000" becomes 15.0 and then "15万". If Long.valueOf fails, the catch
			  // returns the original text.
			  if(count >= 5){
				   if(count >=5 && count < 9){//大于万
				    double balanceTemp = Long.valueOf(balance)*1.0
				                /10000;
                       balance = getPoint(balanceTemp) + "万";
				   }else{
				    Long temp = Long.valueOf(balance);
		                double balanceTemp = temp*1.0/100000000;
		                balance = getPoint(balanceTemp) + "亿";
				   }
			    }
			        
		  } catch (Exception e) {
		  }
		  return balance;
	 }
	 /**
	  * 将数字格式化为万
	  * @param baseBalance
	  * @return
	  */
	 public static String getNumberic(long baseBalance){
		 // The long is turned into its decimal text first, so the same length thresholds apply,
		 // e.g. 123456789 → 1.23 → "1亿".
		 String balance = "";
		  try {		       
			  balance = String.valueOf(baseBalance);
			  int count = balance.length();
			  
			  if(count >= 5){
				   if(count >=5 && count < 9){//大于万
				    double balanceTemp = baseBalance*1.0/10000;
                       balance = getPoint(balanceTemp) + "万";
				   }else{
		                double balanceTemp = baseBalance*1.0/100000000;
		                balance = getPoint(balanceTemp) + "亿";
				   }
			    }
			        
		  } catch (Exception e) {
		  }
		  return balance;
	 }
	 
	 private static String getPoint(double number){
		   // Floors and drops the fraction, so 15.9 gives "15" and never rounds up.
		   double result =   Math.floor(number);
		          int resultInt = (int)result;
		          return resultInt+"";
		 }
	 
	 
	 /**
	  * 计算距离
	  * @param meterNum
	  * @return
	  */
	 public static String getMetreNum(double meterNum){
		 double kMetre = meterNum*1.0/1000;
		 // The default-locale NumberFormat keeps at most one fraction digit, e.g. 2345 metres →
		 // 2.345 → "2.3".
		 NumberFormat numberFormat = NumberFormat.getInstance();
		 numberFormat.setMaximumFractionDigits(1);//保存1位小数点
		 return numberFormat.format(kMetre);  		 
	 }
	
	 public static String formatDis(String origiDis){
		 String result = "0.01";
		 try {
			Float.parseFloat(origiDis);
		} catch (Exception e) {
			return result;
		}
		 float dis = Float.parseFloat(origiDis);
		 dis = dis/1000;
		 // Unparseable text or distances under 10 metres both give "0.01". Otherwise the value is
		 // rounded to two decimals and trailing zeros are stripped, e.g. "2000" → 2.0 → "2.0" →
		 // "2." → "2".
		 if(dis<0.01){
			 result = "0.01";
		 }else{
			 float result1 = (float) (Math.round(dis*100))/100;//保留2位小数
		     result = String.valueOf(result1);
		     if(result.indexOf(".")>0){
			  result = result.replaceAll("0+?$", "");//去掉后面无用的零
			  result = result.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
	 		}
		 }
		 return result;
	}


}
