/*
 * Text area that doubles as an output target: getNewPrintStream returns a PrintStream whose print,
 * println and write overloads append their text here instead of to the byte stream it wraps. Each
 * of those appends goes through the overridden append, which scrolls the view to the last line.
 */
package dbtree.gui.connectionpanel;

import brisavan.io.NullOutputStream;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.PrintStream;

import javax.swing.JTextArea;

public class PrintStreamTextArea extends JTextArea {
	public PrintStream getNewPrintStream() {
		return new MyPrintStream();
	}
	public void clear() {
		setText(""); 
	}
	public void append(String s) { 
		super.append(s);
		// Lays out first so that getSize reflects the appended text before the bottom row is
		// computed.
		doLayout();
		Dimension d = getSize();
		// A 1x1 rectangle on the last pixel row scrolls to the end, e.g. height 400 targets y 399.
		scrollRectToVisible(new Rectangle(0, d.height - 1, 1, 1));
	}
	private class MyPrintStream extends PrintStream {
		public MyPrintStream() {
			// The wrapped stream discards bytes; text from the overridden methods goes to the text
			// area instead.
			super(new NullOutputStream());
		}
	
		public void print(boolean b) {
			PrintStreamTextArea.this.append(String.valueOf(b));
		}
		public void print(char c) { 
			PrintStreamTextArea.this.append(String.valueOf(c));
		}
		public void print(char[] s) {
			PrintStreamTextArea.this.append(String.valueOf(s));
		}
		public void print(double d) { 
			PrintStreamTextArea.this.append(String.valueOf(d));
		}
		public void print(float f) {
			PrintStreamTextArea.this.append(String.valueOf(f));
		}
		public void print(int i) {
			PrintStreamTextArea.this.append(String.valueOf(i));
		}
		public void print(long l) {
			PrintStreamTextArea.this.append(String.valueOf(l));
		}
		public void print(Object obj) { 
			PrintStreamTextArea.this.append(String.valueOf(obj));
		}
		public void print(String s) {
			PrintStreamTextArea.this.append(s);
		}
		/**
		 * Each println(x) below appends the value and then this single newline.
		 */
		public void println() {
			PrintStreamTextArea.this.append("\n");
		}
		public void println(boolean b) {
			PrintStreamTextArea.this.append(String.valueOf(b));
			println();
		}
		public void println(char c){
			PrintStreamTextArea.this.append(String.valueOf(c));
			println();
		}
		public void println(char[] s){
			PrintStreamTextArea.this.append(String.valueOf(s));
			println();
		}
		public void println(double d){
			PrintStreamTextArea.this.append(String.valueOf(d));
			println();
		}
		public void println(float f){
			PrintStreamTextArea.this.append(String.valueOf(f));
			println();
		}
		public void println(int i){
			PrintStreamTextArea.this.append(String.valueOf(i));
			println();
		}
		public void println(long l){
			PrintStreamTextArea.this.append(String.valueOf(l));
			println();
		}
		public void println(Object obj){
			PrintStreamTextArea.this.append(String.valueOf(obj));
			println();
		}
		public void println(String s){
			PrintStreamTextArea.this.append(s);
			println();
		}
		public void write(char[] buf){ print(buf); }
		/**
		 * The cast keeps only the low 16 bits of c.
		 */
		public void write(int c) { print((char)c); }
		public void write(String s){ print(s); }
		/**
		 * Appends characters off through off+len-1, e.g. off 2 and len 3 on "abcdef" gives "cde".
		 */
		public void write(String s, int off, int len) { print(s.substring(off, off + len)); }
	}
}
