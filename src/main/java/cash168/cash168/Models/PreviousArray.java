/*
 * Pairs an id with a string. Two instances are equal only when both the id and the string match.
 * The string must be non-null, or equals and hashCode throw NullPointerException.
 */
package cash168.cash168.Models;

public class PreviousArray {

	public int myid;
	public String element;

	public PreviousArray(int myid, String element)
	{ 
		this.myid = myid; 
		this.element = element; 
	} 

	@Override 
	public boolean equals(Object other){ 
		if (! (other instanceof PreviousArray)) 
			return false; 
		PreviousArray obj = (PreviousArray) other; 
		if (this.myid == obj.myid && element.equals(obj.element)) 
			return true; 
		return false; 
	} 

	/**
	 * Hashing only element stays consistent with equals, because equal objects always share the
	 * same element. Instances that share element but differ in id only land in the same bucket.
	 */
	@Override 
	public int hashCode() { 
		return element.hashCode(); 
	} 

}
