/*
 * Flat entry list that NotifierPropertyMapAdapter builds from a Map and turns back into one.
 */
package lu.ixtevo.pssu.eventservice.dto.model;

import java.util.ArrayList;
import java.util.List;

public class NotifierPropertyMap {

    public List<NotifierPropertyMapEntry> entry = new ArrayList<NotifierPropertyMapEntry>();

}
