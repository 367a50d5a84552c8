/*
 * Imports city names from an Excel workbook stream into the local database. It opens the workbook
 * with JXL and reads column 1 of the sheet at index 1, skipping row 0 as a header. Each value is
 * wrapped in a CityBo, and the CityBo objects are inserted one by one through the LinjinDbHelper
 * singleton. Every row is read into the list before the first insert.
 */
package com.belvanex.app.linjin.util;

import android.content.Context;

import com.belvanex.app.linjin.bo.CityBo;
import com.belvanex.app.linjin.db.LinjinDbHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class LoadCityData {

    public static void readDB(InputStream is, Context context) {
        Workbook book = null;
        try {
            book = Workbook.getWorkbook(is);
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Sheet sheet = book.getSheet(1);
        List<CityBo> listcity = new ArrayList<CityBo>();
        for (int i = 1; i < sheet.getRows(); i++) {
            CityBo city = new CityBo();
            Cell cell;
            cell = sheet.getCell(1, i);
            city.setName(cell.getContents());
            listcity.add(city);
        }
        LinjinDbHelper helper = LinjinDbHelper.getInstance();
        for (CityBo city : listcity) {
            helper.insert(city, context);
        }
    }
}
