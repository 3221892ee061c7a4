/*
 * Background thread that opens an RFCOMM link to a chosen Bluetooth device, sends a series of
 * receiver command strings, then reads text lines and posts them to a Handler. connect() stores
 * the device and handler and starts the thread. run() posts arg1 2 on success, and arg1 1 with the
 * line as obj for each line read while not muted. mute and unmute decide whether lines are posted.
 * disconnect closes the socket so the read loop ends.
 */
package com.alvibex.tcpandroidlite;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothReaderThread extends Thread {
	private BluetoothSocket socket = null;
	private InputStream inputStream;
	private OutputStream outputStream;
	private Handler handler;
	private BluetoothDevice device;
	private BufferedReader reader;
	private boolean connected = false;
	private boolean muted = true;

	public BluetoothReaderThread() {
	}

	public void run() {
		try {
			// The well-known Serial Port Profile UUID, so the device's serial service is the one
			// opened.
			UUID id = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
			socket = device.createInsecureRfcommSocketToServiceRecord(id);
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			connected = true;
			// From here on, read lines are forwarded unless mute() is called.
			muted = false;
			// Mensaje de "Conexión realizada con éxito"
			Message mensaje = new Message();
			mensaje.arg1 = 2;
			handler.sendMessage(mensaje);
			byte[] bufferOEM = "%%em,/cur/term,/msg/nmea/GGA:1.00\r\n"
					.getBytes();
			// Each command is sent three times, 100 ms apart; sendBytes swallows write errors, so
			// a failed write does not stop the sequence.
			for (int i = 0; i < 3; i++) {
				sendBytes(bufferOEM);
				Thread.sleep(100);
			}
			byte[] bufferNMEA = "LOG,GGA,ONTIME,1HZ\r\n".getBytes();
			for (int i = 0; i < 3; i++) {
				sendBytes(bufferNMEA);
				Thread.sleep(100);
			}
			byte[] bufferSUPERNOVA_1 = "LOG GPGGALONG ONTIME 1\r\n".getBytes();
			for (int i = 0; i < 3; i++) {
				sendBytes(bufferSUPERNOVA_1);
				Thread.sleep(100);
			}
			byte[] bufferSUPERNOVA_2 = "$PDAS,OUTON\r\n".getBytes();
			for (int i = 0; i < 3; i++) {
				sendBytes(bufferSUPERNOVA_2);
				Thread.sleep(100);
			}
			// Ends when a read fails, the receiver closes the link or disconnect closes the socket.
			while (socket != null) {
				try {
					// At end of stream this returns null: the receiver has closed the link.
					String line = reader.readLine();
					if (line == null)
						throw new IOException("end of stream");
					if (!muted) {
						mensaje = new Message();
						mensaje.arg1 = 1;
						mensaje.obj = line;
						handler.sendMessage(mensaje);
					}
				} catch (IOException e) {
					try {
						socket.close();
					} catch (Exception e2) {
					}
					socket = null;
					break;
				}
			}
			// Reached after the loop breaks; the thread then ends and, being a Thread, cannot be
			// started again, so reconnecting needs a new instance.
			connected = false;
			muted = true;
		} catch (Exception e) {
			// Covers a failed connect or an interrupted sleep; socket may still be null here, and
			// the inner catch absorbs the resulting exception from close.
			try {
				socket.close();
			} catch (Exception e2) {
			} finally {
				connected = false;
				muted = true;
				socket = null;
			}
		}
	}

	/**
	 * Writes raw bytes to the link and swallows IOException, so callers get no sign of failure;
	 * run() must have opened the stream first.
	 */
	public void sendBytes(byte[] bytes) {
		try {
			outputStream.write(bytes);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns false without starting anything if either argument is null; otherwise starts the
	 * thread, which performs the blocking connect. A second call on the same instance throws,
	 * since a Thread can be started only once.
	 */
	public boolean connect(BluetoothDevice dispositivo, Handler handler) {
		if ((dispositivo == null) || handler == null) {
			return false;
		}
		this.handler = handler;
		device = dispositivo;
		connected = false;
		muted = true;
		this.start();
		return true;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		// Does nothing until run() has set connected; closing the socket makes the blocked
		// readLine fail, which ends the read loop.
		if (socket == null || !connected)
			return;
		try {
			socket.close();
		} catch (IOException e) {
		} finally {
			socket = null;
		}
	}

	public void mute() {
		muted = true;
	}

	public void unmute() {
		muted = false;
	}
}
