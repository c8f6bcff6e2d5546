/*
 * Holds a response's status, msg, userid and is_paypwd, plus a Version data object of string
 * fields and an int version.
 */
package com.obbezo.bean;

public class Yunyoutype1102 {
	
	public int status;
	public String msg;
	public String userid;
	public int is_paypwd;
	
	public Version data;
	
	public class Version{
		
		public String type;
		public String description;
		public String download;
		public String addtime;
		public String updtime;
		public String id;
		public String is_version;
		public int version;
		
	}
	
}
