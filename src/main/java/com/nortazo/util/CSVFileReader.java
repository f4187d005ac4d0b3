/*
 * Turns a text stream into City objects, one per line, taking the first comma-separated field as
 * the country name and the second as the state name. The stream is closed in the finally block
 * once reading ends, so a reader can be used only once; read and close errors are rethrown as
 * RuntimeException.
 */
package com.nortazo.util;

import com.nortazo.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFileReader {

    public InputStream stream;

    public CSVFileReader(InputStream stream) {
        this.stream = stream;
    }

    public List readCities() {
        List resultList = new ArrayList();
        // InputStreamReader without a charset decodes with the platform default encoding.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // "A,B,C" yields three fields and only the first two are used; a line without a
                // comma yields one field, so rowData[1] throws ArrayIndexOutOfBoundsException,
                // which is not caught here.
                String[] rowData = line.split(",");
                City city = new City();
                city.setCountryName(rowData[0]);
                city.setStateName(rowData[1]);
                resultList.add(city);
            }
        } catch (IOException ex) {
            throw new RuntimeException("Error in reading CSV file: "+ex);
        }
        finally {
            try {
                stream.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: "+e);
            }
        }
        return resultList;
    }
}
