/*
 * Models a response with status, msg, userid and a Data payload holding five lists: banners,
 * products, tops, recommended games and hot games. Each class's toString prints its own fields.
 * List fields print each element through that element's toString, so printing the outer object
 * dumps the whole tree.
 */
package com.obbezo.bean;

import java.util.ArrayList;

public class Yunyoutype0101 {
	public int status;
	public String msg;
	public String userid;
	public Data data;

	@Override
	public String toString() {
		return "Yunyoutype0101{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", userid='" + userid + '\'' +
				", data=" + data +
				'}';
	}

	/**
	 * The inner classes are not static, so creating one directly needs an enclosing Yunyoutype0101
	 * instance.
	 */
	public class Data{
		public ArrayList<Banner> bannerarray;
		public ArrayList<Product> productarray;
		public ArrayList<Top> toparray;
		public ArrayList<RecommendGame> recommendgamearray;
		public ArrayList<HotGame> hotgamearray;

		@Override
		public String toString() {
			return "Data{" +
					"bannerarray=" + bannerarray +
					", productarray=" + productarray +
					", toparray=" + toparray +
					", recommendgamearray=" + recommendgamearray +
					", hotgamearray=" + hotgamearray +
					'}';
		}
	}
	/**
	 * Each banner carries its type, title, proid, image url, link url and game id as strings.
	 */
	public class Banner{
		public String type;
		public String title;
		public String proid;
		public String imgurl;
		public String url;
		public String gameid;

		@Override
		public String toString() {
			return "Banner{" +
					"type='" + type + '\'' +
					", title='" + title + '\'' +
					", proid='" + proid + '\'' +
					", imgurl='" + imgurl + '\'' +
					", url='" + url + '\'' +
					", gameid='" + gameid + '\'' +
					'}';
		}
	}

	public class Product{
		public String imgurl;
		public String name;

		@Override
		public String toString() {
			return "Product{" +
					"imgurl='" + imgurl + '\'' +
					", name='" + name + '\'' +
					'}';
		}
	}
	/**
	 * Every Top field is a string, including recyclerate, downloads and top_sort, so numeric use
	 * needs parsing.
	 */
	public class Top{
		public String proid;
		public String imgurl;
		public String name;
		public String recyclerate;
		public String recycledesc;
		public String type;
		public String downloads;
		public String top_sort;

		@Override
		public String toString() {
			return "Top{" +
					"proid='" + proid + '\'' +
					", imgurl='" + imgurl + '\'' +
					", name='" + name + '\'' +
					", recyclerate='" + recyclerate + '\'' +
					", recycledesc='" + recycledesc + '\'' +
					", type='" + type + '\'' +
					", downloads='" + downloads + '\'' +
					", top_sort='" + top_sort + '\'' +
					'}';
		}
	}
	public class RecommendGame{
		public String proid;
		public String name;
		public String imgurl;
		public String loadurl;

		@Override
		public String toString() {
			return "RecommendGame{" +
					"proid='" + proid + '\'' +
					", name='" + name + '\'' +
					", imgurl='" + imgurl + '\'' +
					", loadurl='" + loadurl + '\'' +
					'}';
		}
	}
	/**
	 * HotGame is also the element type of Yunyoutype0102's productarray, so field changes here
	 * affect both responses.
	 */
	public class HotGame{
		public String proid;
		public String name;
		public String desc;
		public String imgurl;
		public String count;
		public String downloads;
		public String rankingtype;
		public String typedesc;
		public String loadurl;

		@Override
		public String toString() {
			return "HotGame{" +
					"proid='" + proid + '\'' +
					", name='" + name + '\'' +
					", desc='" + desc + '\'' +
					", imgurl='" + imgurl + '\'' +
					", count='" + count + '\'' +
					", downloads='" + downloads + '\'' +
					", rankingtype='" + rankingtype + '\'' +
					", typedesc='" + typedesc + '\'' +
					", loadurl='" + loadurl + '\'' +
					'}';
		}
	}
}
