/*
 * Models a paged product response: status, msg, userid and Data with currentpage, totalpage and a
 * list of entries that reuse the Yunyoutype0101.HotGame type instead of defining their own.
 */
package com.obbezo.bean;

import java.util.ArrayList;

public class Yunyoutype0102 {
	public int status;
	public String msg;
	public String userid;
	public Data data;

	@Override
	public String toString() {
		return "Yunyoutype0102{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", userid='" + userid + '\'' +
				", data=" + data +
				'}';
	}

	public class Data{
		public int currentpage;
		public int totalpage;
		public ArrayList<Yunyoutype0101.HotGame> productarray;

		@Override
		public String toString() {
			return "Data{" +
					"currentpage=" + currentpage +
					", totalpage=" + totalpage +
					", productarray=" + productarray +
					'}';
		}
	}
}
