/*
 * Holds a response's status, msg, userid, is_paypwd and an untyped data list.
 */
package com.obbezo.bean;

import java.util.ArrayList;

public class Yunyoutype0005 {
	
	public int status;
	public String msg;
	public String userid;
	public int is_paypwd;
	public ArrayList data;

}
