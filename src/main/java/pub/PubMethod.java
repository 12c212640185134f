/*
 * Static helpers for logging and for plain-text file I/O, shared across the program.
 * GetErrorDetail is the common error sink. The other three methods catch their own exceptions and
 * pass them to it instead of throwing, so callers see a failure only as a false return or an empty
 * list. WriteStr2File and ReadFromFile both use UTF-8, so text written by one reads back through
 * the other as non-empty trimmed lines.
 */
package pub;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//公共函数
public class PubMethod {
    private static final Logger log = LogManager.getLogger(PubMethod.class);

    /**
     * Builds one log entry from every stack frame, each followed by "\n\r", then the exception
     * message, with attachInfo appended straight after it. Any failure while doing this is printed
     * to standard error rather than rethrown.
     */
    public static void GetErrorDetail(Exception ex, String attachInfo) {
        String ErrorInfo = "";
        try {
            StackTraceElement[] stackEleArray = ex.getStackTrace();
            for (int i = 0; i < stackEleArray.length; i++) {
                ErrorInfo += stackEleArray[i].toString() + "\n\r";
            }
            ErrorInfo += ex.getMessage() + "\n\r";
            log.error(ErrorInfo + attachInfo);
        } catch (Exception thisex) {
            thisex.printStackTrace();
        }
    }

    /**
     * 打印一条日志，或是输出到屏幕或是保存到日志
     *
     * @param _isprint
     * @param _islog
     * @param content
     */
    public static void PrintLogInfo(String _isprint, String _islog, String content) {
        try {
            // A flag matches only the exact lowercase string "yes", so "Yes" prints nothing. A
            // null flag throws, and that exception is caught and logged below.
            if (_isprint.equals("yes")) {
                System.out.println(content);
            }
            if (_islog.equals("yes")) {
                log.info("\t" + content);
            }
        } catch (Exception thisex) {
            PubMethod.GetErrorDetail(thisex, "");
        }
    }

    /**
     * 将字符串写入文件
     *
     * @param filePath
     * @param ContentStr
     * @return
     */
    public static boolean WriteStr2File(String filePath, String ContentStr) {
        // Returns false when missing parent directories cannot be created or when any step throws;
        // otherwise it returns true.
        try {
            File file = new File(filePath);
            //如果文件不存在，则建立
            if (!file.exists()) {
                File father_file = file.getParentFile();
                //父目录不存在，也需要建立
                if (father_file != null && !father_file.exists()) {
                    boolean result = father_file.mkdirs();
                    if (!result) {
                        return false;
                    }
                    // The createNewFile result is not checked, and opening the output stream below
                    // creates the file in any case.
                    file.createNewFile();
                } else {
                    file.createNewFile();
                }
            }
            // Overwrites existing content, and writes UTF-8 as ReadFromFile reads.
            try (BufferedWriter bufferedWriter =
                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"))) {
                bufferedWriter.write(ContentStr);
            }
            return true;
        } catch (Exception ex) {
            PubMethod.GetErrorDetail(ex, "filePath = " + filePath);
            return false;
        }
    }

    /**
     * 将文件每一行保存到list里面去
     *
     * @param filePath
     * @return
     */
    public static ArrayList<String> ReadFromFile(String filePath) {
        File file = new File(filePath);
        ArrayList<String> LogContentList = new ArrayList<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferReader = null;
        try {
            // A path that is missing or names a directory yields an empty list, not an error.
            if (file.isFile() && file.exists()) {
                //判断文件是否存在
                inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
                //考虑到编码格式,以 utf-8 的编码读取文件
                bufferReader = new BufferedReader(inputStreamReader);
                String lineStr = null;
                while ((lineStr = bufferReader.readLine()) != null) {
                    //按行读取文件
                    if (!lineStr.equals("")) {
                        LogContentList.add(lineStr.trim());
                    }
                }
                bufferReader.close();
                inputStreamReader.close();
            } else {
                log.debug("file is not a file or file is not exist:" + filePath);
            }
        } catch (Exception ex) {
            // On a read error, the lines collected so far are still returned.
            PubMethod.GetErrorDetail(ex, "");
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (Exception ex) {
                PubMethod.GetErrorDetail(ex, "");
            }
        }
        return LogContentList;
    }
}
