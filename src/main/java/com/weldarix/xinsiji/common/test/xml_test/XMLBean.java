/*
 * Data holder with one field of each Java primitive type plus a String, all preset to fixed
 * values, so a new instance is ready to serialize without setup.
 */
package com.weldarix.xinsiji.common.test.xml_test;

public class XMLBean {
	/**
	 * Defaults to 0, so beans made with the no-argument constructor all share id 0.
	 */
	int id;
	String A = "ahgshsh";
	int B = 123455;
	/**
	 * The l suffix makes this a long literal; the value exceeds the int range.
	 */
	long C = 1237912789461123l;
	byte D = 127;
	float E = 1.1123123f;
	double F = 89879879.80980872d;
	boolean G = true;
	short H = 12;
	char I = 'g';
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setA(String a) {
		A = a;
	}
	public void setB(int b) {
		B = b;
	}
	public void setC(long c) {
		C = c;
	}
	public void setD(byte d) {
		D = d;
	}
	public void setE(float e) {
		E = e;
	}
	public void setF(double f) {
		F = f;
	}
	public void setG(boolean g) {
		G = g;
	}
	public void setH(short h) {
		H = h;
	}
	public void setI(char i) {
		I = i;
	}
	public String getA() {
		return A;
	}
	public int getB() {
		return B;
	}
	public long getC() {
		return C;
	}
	public byte getD() {
		return D;
	}
	public float getE() {
		return E;
	}
	public double getF() {
		return F;
	}
	public boolean isG() {
		return G;
	}
	public short getH() {
		return H;
	}
	public char getI() {
		return I;
	}
}
