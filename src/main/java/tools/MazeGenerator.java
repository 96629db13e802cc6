package tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

public class MazeGenerator{
	
	/**
	 * 
	 * @param x - rozmiar wylosowanej tablicy (x*x)
	 * @param file - nazwa pliku, w ktorym zapiszemy tablice
	 * @throws IOException - wywala sie gdy plik nie jest zapisywalny
	 */
	public static void createMaze(int x,String file) throws IOException{
	    Random generator = new Random();                                   

	    File fileDisk = new File(file);
	    PrintWriter out = new PrintWriter(new FileWriter(fileDisk));
          
		      
	      
	      for (int v = 0; v < x; v++) {                                  //making x(rows)*x(column)matrix
	        StringBuffer line = new StringBuffer("");                    //adding string which will create new row

	        for (int i = 0; i < x; i++) {                                //making new column
	          line.append(generator.nextInt(10)+" ");
	        }
	        out.println(line.toString());                                //writes the line of a new row including all its columns
	      }
	      out.flush();                                        //closing the file
	      out.close();	    
	}

	/**
	 * 
	 * @param x - rozmiar wektora
	 * @param file - nazwa pliku wyjsciowego wektora
	 * @throws IOException - wywala sie gdy plik nie jest zapisywalny
	 */
	public static void createVector(int x,String file) throws IOException{
	   	    Random generator = new Random(); //random numbers generator
		
	        File fileDisk = new File(file);
	        PrintWriter out = new PrintWriter(new FileWriter(fileDisk));
	        
	        for (int v = 0; v < x; v++) {										//making x column matrix
              out.println(generator.nextInt(10));                                //writes value             
	        }
            out.flush();                                        //closing the file
            out.close();
	     
 }
	public static void main(String[] argv){
		try {
			createMaze(500, "matr.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
