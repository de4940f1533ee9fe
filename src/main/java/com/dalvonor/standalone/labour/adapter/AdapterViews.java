/*
 * Two shared static lists of row views and their parents, filled by LabourAdapter.
 */
package com.dalvonor.standalone.labour.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdapterViews 
{
	public static ArrayList<View> convertView = new ArrayList<View>();
	public static  ArrayList<ViewGroup> parent = new ArrayList<ViewGroup>();
}
