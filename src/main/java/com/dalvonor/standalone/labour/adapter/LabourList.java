/*
 * Holds a static shared list of LabourModel entries; addToMainListView inserts at index 0, so the
 * newest entry comes first.
 */
package com.dalvonor.standalone.labour.adapter;

import com.dalvonor.standalone.database.LabourModel;

import java.util.ArrayList;

public class LabourList {

	public static ArrayList<LabourModel> labourList = null;

	public static void addToMainListView(LabourModel labour)
	{
		labourList.add(0, labour);

	}
}
