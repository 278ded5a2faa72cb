/*
 * Holds one report's data, mirroring the report_record columns: upload progress as currentSize
 * against totalSize, status, file paths and upload indexes. The fields are package-private, so
 * code in this package fills them directly, and only some have getters.
 */
package com.veldafen.random.data;

import com.veldafen.random.util.Utility;

public final class ReportRecord
{
  /**
   * address and title start as empty strings while the other text fields start null, so getAddress
   * and getTitle return "" until they are set.
   */
  String address = "";
  long currentSize;
  String content;
  int count = 0;
  String ids;
  String mainLoad;
  int reportType;
  long reportTime;
  String reportId;
  long totalSize;
  int totalIndex;
  String title = "";
  String user;
  
  int status;
  String paths;
  int uploadIndex;
  String subLoad;
  
  public final long getCurrentSize()
  {
    return currentSize;
  }
  
  public final long getTotalSize()
  {
    return totalSize;
  }
  
  public final int getStatus()
  {
    return status;
  }
  
  public final String getAddress()
  {
    return address;
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  public final int getReportType()
  {
    return reportType;
  }
  
  public final String getPaths()
  {
    return paths;
  }
  
  @Override
  public final String toString()
  {
    // Both sizes go through Utility.formatFileSize. content, user, mainLoad, subLoad, reportTime,
    // uploadIndex and totalIndex are left out.
    return " the currentsize = " + Utility.formatFileSize(currentSize) + " totalSize = " + Utility.formatFileSize(totalSize) + " status = " + status + " the count = " + count + " ids = " + ids + " paths = " + paths + " address =" + address + " title = " + title + " reportid = " + reportId + " reportType = " + reportType;
  }
}
