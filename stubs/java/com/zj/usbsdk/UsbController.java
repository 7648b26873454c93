/*
 * Stand-in for com.zj.usbsdk.UsbController, the driver of the USB receipt printer (a device that
 * cannot be had here). It finds the printer among the devices android's UsbManager lists, by
 * vendor and product id (a Robolectric run attaches one with ShadowUsbManager.addOrUpdateUsbDevice
 * and grants it with ShadowUsbManager.grantPermission), and asks for permission through UsbManager.
 * Instead of writing to the device, sendByte appends every byte to the static buffer
 * UsbController.sent; a run reads them back with UsbController.getSentBytes() (and empties the
 * buffer with UsbController.sent.reset()).
 */
package com.zj.usbsdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

public class UsbController {
	public static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private static final String ACTION_USB_PERMISSION = "com.zj.usbsdk.USB_PERMISSION";
	private Activity mActivity;
	private UsbManager mUsbManager;

	// the stand-in sends no messages to the handler
	public UsbController(Activity activity, Handler handler) {
		mActivity = activity;
		mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
	}

	// the stand-in holds no open connection
	public void close() {
	}

	// the listed device with these ids, or null
	public UsbDevice getDev(int vendorId, int productId) {
		for (UsbDevice device : mUsbManager.getDeviceList().values()) {
			if (device.getVendorId() == vendorId && device.getProductId() == productId)
				return device;
		}
		return null;
	}

	public boolean isHasPermission(UsbDevice device) {
		return mUsbManager.hasPermission(device);
	}

	public void getPermission(UsbDevice device) {
		Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mActivity.getPackageName());
		mUsbManager.requestPermission(device,
				PendingIntent.getBroadcast(mActivity, 0, intent, PendingIntent.FLAG_MUTABLE));
	}

	// bytes reach the printer only when it is there and permitted
	public void sendByte(byte[] bytes, UsbDevice device) {
		if (device != null && mUsbManager.hasPermission(device)) {
			synchronized (sent) {
				sent.write(bytes, 0, bytes.length);
			}
		}
	}

	public static byte[] getSentBytes() {
		synchronized (sent) {
			return sent.toByteArray();
		}
	}
}
