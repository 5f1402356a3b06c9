/*
 * Picks a drawable resource id for a compass arrow from a heading in degrees and a road type code.
 * The circle is split into sixteen bands of about 20 to 25 degrees, numbered 1 to 16, with north
 * wrapping around. Road types 1, 2 and 3 pick the red, orange and blue set of the same band. A
 * negative heading gives icon_marka whatever the road type, and any other road type gives 0.
 */
package cn.velnorex.mobile.owner.widget;

import cn.velnorex.yl.R;

public class RoadAzimuthView {
	/**
	 * Works through the branches in order and returns the first band whose upper bound the heading
	 * does not exceed; for example azimuth 100 with roadType 2 passes the 79 test, stops at the
	 * 101 test and returns compass_orange5.
	 */
	public static int azimuth(int azimuth , int roadType){
	      // Stays 0 when roadType is not 1, 2 or 3, so callers must treat 0 as no image.
	      int imgId = 0;
	      // Checked first so that negative values never reach the band tests below.
	      if(azimuth < 0){
	         imgId = R.drawable.icon_marka;
	      }else if( azimuth > 348 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red1; break; }
	            case 2:{ imgId = R.drawable.compass_orange1; break; }
	            case 3:{ imgId = R.drawable.compass_blue1; break; }
	         }
	      }else if( azimuth <= 13 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red1; break; }
	            case 2:{ imgId = R.drawable.compass_orange1; break; }
	            case 3:{ imgId = R.drawable.compass_blue1; break; }
	         }
	      }else if( azimuth <= 35 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red2; break; }
	            case 2:{ imgId = R.drawable.compass_orange2; break; }
	            case 3:{ imgId = R.drawable.compass_blue2; break; }
	         }  
	      }else if( azimuth <= 57 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red3; break; }
	            case 2:{ imgId = R.drawable.compass_orange3; break; }
	            case 3:{ imgId = R.drawable.compass_blue3; break; }
	         }
	      }else if( azimuth <= 79 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red4; break; }
	            case 2:{ imgId = R.drawable.compass_orange4; break; }
	            case 3:{ imgId = R.drawable.compass_blue4; break; }
	         }
	      }else if( azimuth <= 101 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red5; break; }
	            case 2:{ imgId = R.drawable.compass_orange5; break; }
	            case 3:{ imgId = R.drawable.compass_blue5; break; }
	         }
	      }else if( azimuth <= 123 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red6; break; }
	            case 2:{ imgId = R.drawable.compass_orange6; break; }
	            case 3:{ imgId = R.drawable.compass_blue6; break; }
	         }
	      }else if( azimuth <= 145 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red7; break; }
	            case 2:{ imgId = R.drawable.compass_orange7; break; }
	            case 3:{ imgId = R.drawable.compass_blue7; break; }
	         }
	      }else if( azimuth <= 168 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red8; break;}
	            case 2:{ imgId = R.drawable.compass_orange8; break;}
	            case 3:{ imgId = R.drawable.compass_blue8; break;}
	         }
	      }else if( azimuth <= 190 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red9; break; }
	            case 2:{ imgId = R.drawable.compass_orange9; break; }
	            case 3:{ imgId = R.drawable.compass_blue9; break; }
	         }
	      }else if( azimuth <= 212 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red10; break; }
	            case 2:{ imgId = R.drawable.compass_orange10; break; }
	            case 3:{ imgId = R.drawable.compass_blue10; break; }
	         }
	      }else if( azimuth <= 232 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red11; break; }
	            case 2:{ imgId = R.drawable.compass_orange11; break; }
	            case 3:{ imgId = R.drawable.compass_blue11; break; }
	         }
	      }else if( azimuth <= 254 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red12; break; }
	            case 2:{ imgId = R.drawable.compass_orange12; break; }
	            case 3:{ imgId = R.drawable.compass_blue12; break; }
	         }
	      }else if( azimuth <= 276 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red13; break; }
	            case 2:{ imgId = R.drawable.compass_orange13; break; }
	            case 3:{ imgId = R.drawable.compass_blue13; break; }
	         }
	      }else if( azimuth <= 298 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red14; break; }
	            case 2:{ imgId = R.drawable.compass_orange14; break; }
	            case 3:{ imgId = R.drawable.compass_blue14; break; }
	         }
	      }else if( azimuth <= 323 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red15; break; }
	            case 2:{ imgId = R.drawable.compass_orange15; break; }
	            case 3:{ imgId = R.drawable.compass_blue15; break; }
	         }
	      }else if( azimuth <= 348 ){
	         switch(roadType){
	            case 1:{ imgId = R.drawable.compass_red16; break; }
	            case 2:{ imgId = R.drawable.compass_orange16; break; }
	            case 3:{ imgId = R.drawable.compass_blue16; break; }
	         }           
	      }
	      return imgId;
	   }
}
