package com.alvibex.tcpandroidlite;

/**
 * One row of the file chooser: the file's name, the text shown under it (folder, parent folder or
 * date) and its absolute path. Rows sort by name.
 */
public class FileItem implements Comparable<FileItem> {
	private String name;
	private String data;
	private String path;

	public FileItem(String name, String data, String path) {
		this.name = name;
		this.data = data;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int compareTo(FileItem another) {
		return name.compareTo(another.getName());
	}
}
