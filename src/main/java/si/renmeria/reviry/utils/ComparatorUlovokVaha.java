/*
 * Orders ObjectUlovok entries heaviest first: weights 12 and 5 give -1, so 12 sorts before 5.
 */
package si.renmeria.reviry.utils;

import java.util.Comparator;

import si.renmeria.reviry.objects.ObjectUlovok;

public class ComparatorUlovokVaha implements Comparator<ObjectUlovok> {

  @Override
  public int compare(ObjectUlovok first, ObjectUlovok second) {
      int compare = 0;

      try{
	      // Converting with Integer.valueOf compares the weights as numbers; any exception from
	      // the conversion leaves the result 0.
	      if(Integer.valueOf(first.getVaha()) > Integer.valueOf(second.getVaha()))
	    	  compare = -1;
	      else if(Integer.valueOf(first.getVaha()) < Integer.valueOf(second.getVaha()))
	    	  compare = 1;
      }catch(Exception e){
    	  // unparsable weights are treated as equal
      }
      return compare;
  }

}
