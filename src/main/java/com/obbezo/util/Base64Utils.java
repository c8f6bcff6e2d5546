/*
 * Encodes a string's bytes into Base64-style text, padding with "=" as Base64 does, but it takes
 * its 64 output symbols from a custom alphabet table instead of the standard one.
 */
package com.obbezo.util;

/**
 * Base64加密
 */
public class Base64Utils {
	/**
	 * Lookup table indexed by 6-bit values 0 to 63, so any reordering changes the encoded output.
	 */
	private static final String MyBase64_chars="aQX/bsZ3u1h6EtMSFD8IA4+KJcVTYCfkv92zUWymRPL0gx75HejdwrinGpBNlOoq+/";
	public static String base64Encode(String bytes_to_encode){
		// getBytes() with no argument uses the platform default charset.
		byte[] bytes = bytes_to_encode.getBytes();
		String ret = new String("");
		 int in_len = bytes.length;
		 int i = 0;
		 int j = 0;
		 int _i = 0;
		 char[] char_array_3 = new char[3];
		 char[] char_array_4 = new char[4];
		 
		 // Collects bytes three at a time and splits each full group into four 6-bit indices.
		 while(in_len -- !=0){
			 char_array_3[i ++] = (char) bytes[_i ++];
			 if(i == 3){
				 char_array_4[0] = (char) ((char_array_3[0] & 0xfc) / 4);
				 char_array_4[1] = (char) ((char_array_3[0] & 0x03) * 16 + (char_array_3[1] & 0xf0) / 16);
				 char_array_4[2] = (char) ((char_array_3[1] & 0x0f) * 4 + (char_array_3[2] & 0xc0) / 64);
				 char_array_4[3] = (char) (char_array_3[2] & 0x3f);
				 for(i = 0; i < 4; i ++){
					 ret += MyBase64_chars.charAt(char_array_4[i]);
				 }
				 i = 0;
			 }
		 }
		 // A tail of 1 or 2 bytes is zero-filled to 3, then i+1 symbols are emitted and padded to
		 // 4 with "=". For example, "M" (0x4D) gives indices 19 and 16, then "==". Empty input
		 // returns "".
		 if(i != 0){
			 for(j = i; j < 3; j++){
				 char_array_3[j] = 0;
			 }
			 char_array_4[0] = (char) ((char_array_3[0] & 0xfc) / 4);
			 char_array_4[1] = (char) ((char_array_3[0] & 0x03) * 16 + (char_array_3[1] & 0xf0) / 16);
			 char_array_4[2] = (char) ((char_array_3[1] & 0x0f) * 4 + (char_array_3[2] & 0xc0) / 64);
			 char_array_4[3] = (char) (char_array_3[2] & 0x3f);
			 for(j = 0; j < i + 1; j ++){
				 ret += MyBase64_chars.charAt(char_array_4[j]);
			 }
			 while((i++ < 3)){
				 ret += "=";
			 }
		 }
		 return ret;
		 }
}
