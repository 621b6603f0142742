/*
 * Orders ObjectUlovok entries ascending by getRybaID(): IDs 3 and 7 give -1, so 3 sorts first.
 */
package si.renmeria.reviry.utils;

import java.util.Comparator;

import si.renmeria.reviry.objects.ObjectUlovok;

public class ComparatorUlovokRyba implements Comparator<ObjectUlovok> {

  @Override
  public int compare(ObjectUlovok first, ObjectUlovok second) {
      int compare = 0;

      try{
	      // If reading or comparing either ID throws, for example on a null entry, the result
	      // stays 0.
	      if(first.getRybaID() > second.getRybaID())
	    	  compare = 1;
	      else if(first.getRybaID() < second.getRybaID())
	    	  compare = -1;
      }catch(Exception e){
    	  // incomparable entries are treated as equal
      }
      return compare;
  }

}
