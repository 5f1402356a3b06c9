/*
 * Maps a vehicle status to an Android drawable resource id for a car icon whose heading and colour
 * reflect that status. Both constructors turn their input into a CarDeviceStatusVO, set status
 * from the acc flag, and then call icon(), so getIcon() is ready as soon as construction ends.
 * icon() splits the azimuth into sixteen sectors and keeps the first element of the matching
 * carColorN result. Each carColorN applies the same colour rules to its own numbered image set.
 * The carColorN methods are public and read the status and carStatus fields, so they can also be
 * called later to get the paired dot image.
 */
package cn.velnorex.mobile.owner.util;

import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.yl.R;

public class CarAzimuthAndColor {
	/**
	 * Drawable resource id of the car image, assigned only by icon() during construction and not
	 * changed afterwards.
	 */
	private int icon;
	/**
	 * Status the colours are computed from; the first constructor keeps the caller's object, the
	 * second a new one built from a DevicestatusVO.
	 */
	CarDeviceStatusVO carStatus = null;
	/**
	 * Set to 1 when acc equals "1", otherwise left at 0; any other acc value, including null,
	 * leads to the yellow images.
	 */
	int status = 0;

	/**
	 * A null argument throws NullPointerException at the acc check. The icon is computed once
	 * here, so later changes to the object do not alter getIcon(), though carColorN calls made
	 * afterwards read its current values.
	 */
	public CarAzimuthAndColor(CarDeviceStatusVO devicestatus) {
		carStatus = devicestatus;
		if ("1".equals(carStatus.getAcc())) {
			status = 1;
		}
		// Must run after status is set, because every carColorN method reads it to choose between
		// yellow and the other colours.
		icon();
	}

	/**
	 * Builds a new status from a DevicestatusVO: azimuth and speed are converted with
	 * Integer.valueOf and Float.valueOf, acc is fixed to "1" and obdIFC to 1.
	 */
	public CarAzimuthAndColor(DevicestatusVO devicestatus) {
		CarDeviceStatusVO newStatus = new CarDeviceStatusVO();
		newStatus.setAcc("1");
		newStatus.setAzimuth(Integer.valueOf(devicestatus.getAzimuth()));
		newStatus.setSpeed(Float.valueOf(devicestatus.getSpeed()));
		newStatus.setObdIFC(1D);
		this.carStatus = newStatus;
		// acc was just set to "1", so this check always passes and status is always 1 for this
		// constructor; the icon built here is therefore never yellow.
		if ("1".equals(carStatus.getAcc())) {
			status = 1;
		}
		icon();
	}

	public int getIcon() {
		return icon;
	}

	// Picks the car image for the heading sector the azimuth falls into
	private void icon() {
		// Sectors traced: 14 to 35 gives carColor2, 36 to 57 carColor3, up to 324 to 348 for
		// carColor16. For example, an azimuth of 200 passes the 190 test and stops at 212,
		// selecting carColor10. Widths are uneven: 213 to 232 covers 20 values, 299 to 323 covers
		// 25.
		int azimuth = carStatus.getAzimuth();
		// Values above 348 and at or below 13, including negative ones, share sector 1, so the
		// north-facing image wraps across 0.
		if (azimuth > 348) {
			int[] array = this.carColor1();
			// Only the car image is kept; the dot image at index 1 is not used by icon().
			icon = array[0];
		} else if (azimuth <= 13) {
			int[] array = this.carColor1();
			icon = array[0];
		} else if (azimuth <= 35) {
			int[] array = this.carColor2();
			icon = array[0];
		} else if (azimuth <= 57) {
			int[] array = this.carColor3();
			icon = array[0];
		} else if (azimuth <= 79) {
			int[] array = this.carColor4();
			icon = array[0];
		} else if (azimuth <= 101) {
			int[] array = this.carColor5();
			icon = array[0];
		} else if (azimuth <= 123) {
			int[] array = this.carColor6();
			icon = array[0];
		} else if (azimuth <= 145) {
			int[] array = this.carColor7();
			icon = array[0];
		} else if (azimuth <= 168) {
			int[] array = this.carColor8();
			icon = array[0];
		} else if (azimuth <= 190) {
			int[] array = this.carColor9();
			icon = array[0];
		} else if (azimuth <= 212) {
			int[] array = this.carColor10();
			icon = array[0];
		} else if (azimuth <= 232) {
			int[] array = this.carColor11();
			icon = array[0];
		} else if (azimuth <= 254) {
			int[] array = this.carColor12();
			icon = array[0];
		} else if (azimuth <= 276) {
			int[] array = this.carColor13();
			icon = array[0];
		} else if (azimuth <= 298) {
			int[] array = this.carColor14();
			icon = array[0];
		} else if (azimuth <= 323) {
			int[] array = this.carColor15();
			icon = array[0];
		} else if (azimuth <= 348) {
			int[] array = this.carColor16();
			icon = array[0];
		}
	}

	/**
	 * Returns {car image, dot image} for sector 1. Yellow is used when status is not 1. Otherwise
	 * the image is red if getObdifc() is below 0, else blue if speed is 0, else green. Dot
	 * images are the shared ...0 drawables for each colour.
	 */
	public int[] carColor1() {
		// A new two-element array is built on every call, so one caller's changes do not reach
		// another's result.
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen1;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			// Red is tested first, so a car with getObdifc() of -1 and speed 0 gets colorred1;
			// only when that value is 0 or more does a speed of exactly 0 switch to blue, while a
			// speed of 0.1 stays green.
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred1;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue1;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow1;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules as carColor1 with the ...2 car images; icon() uses it for azimuths 14 to 35.
	 */
	public int[] carColor2() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen2;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred2;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue2;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow2;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...3 car images; icon() uses it for azimuths 36 to 57.
	 */
	public int[] carColor3() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen3;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred3;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue3;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow3;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...4 car images; icon() uses it for azimuths 58 to 79.
	 */
	public int[] carColor4() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen4;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred4;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue4;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow4;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...5 car images; icon() uses it for azimuths 80 to 101.
	 */
	public int[] carColor5() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen5;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred5;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue5;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow5;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...6 car images; icon() uses it for azimuths 102 to 123.
	 */
	public int[] carColor6() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen6;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred6;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue6;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow6;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...7 car images; icon() uses it for azimuths 124 to 145.
	 */
	public int[] carColor7() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen7;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred7;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue7;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow7;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...8 car images; icon() uses it for azimuths 146 to 168, one value wider
	 * than its neighbours.
	 */
	public int[] carColor8() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen8;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred8;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue8;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow8;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...9 car images; icon() uses it for azimuths 169 to 190.
	 */
	public int[] carColor9() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen9;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred9;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue9;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow9;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...10 car images; icon() uses it for azimuths 191 to 212.
	 */
	public int[] carColor10() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen10;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred10;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue10;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow10;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...11 car images; icon() uses it for azimuths 213 to 232, the narrowest
	 * sector.
	 */
	public int[] carColor11() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen11;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred11;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue11;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow11;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...12 car images; icon() uses it for azimuths 233 to 254.
	 */
	public int[] carColor12() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen12;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred12;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue12;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow12;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...13 car images; icon() uses it for azimuths 255 to 276.
	 */
	public int[] carColor13() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen13;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred13;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue13;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow13;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...14 car images; icon() uses it for azimuths 277 to 298.
	 */
	public int[] carColor14() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen14;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred14;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue14;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow14;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...15 car images; icon() uses it for azimuths 299 to 323.
	 */
	public int[] carColor15() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen15;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred15;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue15;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow15;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}

	/**
	 * Same rules with the ...16 car images; icon() uses it for azimuths 324 to 348, the last
	 * sector before the wrap to carColor1.
	 */
	public int[] carColor16() {
		int[] azimuthArray = new int[2];
		int azimuthImage;
		int azimuthDot;
		if (status == 1) {
			azimuthImage = R.drawable.ic_car_colorgreen16;
			azimuthDot = R.drawable.ic_car_colorgreen0;
			if (carStatus.getObdifc() < 0) {
				azimuthImage = R.drawable.ic_car_colorred16;
				azimuthDot = R.drawable.ic_car_colorred0;
			} else if (carStatus.getSpeed() == 0) {
				azimuthImage = R.drawable.ic_car_colorblue16;
				azimuthDot = R.drawable.ic_car_colorblue0;
			}
		} else {
			azimuthImage = R.drawable.ic_car_coloryellow16;
			azimuthDot = R.drawable.ic_car_coloryellow0;
		}
		azimuthArray[0] = azimuthImage;
		azimuthArray[1] = azimuthDot;
		return azimuthArray;
	}
}
