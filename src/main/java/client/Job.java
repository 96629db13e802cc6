/*
 * Holds one or two matrices with an operation name, and records in count how many matrices its
 * constructor received.
 */
package client;

import java.io.Serializable;

public class Job  implements Serializable {
   
	double[][] matrixA=null;
	double[][] matrixB=null;
	String label;
	/**
	 * Set to 1 or 2 by the constructors; with one matrix, matrixB stays null, so getB returns
	 * null.
	 */
	int count=0;
	String operation="";
	
	public Job(double[][] matrixA)
	{
		this.matrixA=matrixA;
		count=1;
	}
	
	public Job(double[][] matrixA,double[][] matrixB)
	{
		this.matrixA=matrixA;
		this.matrixB=matrixB;
		count=2;
	}
	
	public void setOperation(String op)
	{
		this.operation=op;
	}
	public String getOperation()
	{
		return operation;
	}
	
	public double[][] getA()
	{
		return matrixA;
	}
	
	public double[][] getB()
	{
		return matrixB;
	}
	
	public int getNumber()
	{
		return count;
	}
}
