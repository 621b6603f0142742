/*
 * Orders ObjectUlovok entries longest first: lengths 40 and 9 give -1, so 40 sorts before 9.
 */
package si.renmeria.reviry.utils;

import java.util.Comparator;

import si.renmeria.reviry.objects.ObjectUlovok;

public class ComparatorUlovokVelkost implements Comparator<ObjectUlovok> {

  @Override
  public int compare(ObjectUlovok first, ObjectUlovok second) {
      int compare = 0;

      try{
	      // Converting with Integer.valueOf compares the lengths as numbers; any exception from
	      // the conversion leaves the result 0.
	      if(Integer.valueOf(first.getDlza()) > Integer.valueOf(second.getDlza()))
	    	  compare = -1;
	      else if(Integer.valueOf(first.getDlza()) < Integer.valueOf(second.getDlza()))
	    	  compare = 1;
      }catch(Exception e){
    	  // unparsable lengths are treated as equal
      }
      return compare;
  }

}
