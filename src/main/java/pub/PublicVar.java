/*
 * Holds process-wide shared state: a Properties object and two shared date formatters. The
 * Properties object stays empty until InitProperties fills it from config.properties on the
 * classpath, so InitProperties must run before any lookups.
 */
package pub;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//公共变量

public class PublicVar {
    private static final Logger log = LogManager.getLogger(PublicVar.class);
    //全局配置文件
    public static Properties properties = new Properties();
    //时间格式相关
    public static SimpleDateFormat sdf_y_m_d_h_m_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf_hhmmss = new SimpleDateFormat("HH:mm:ss");

    //初始化配置文件
    public static void InitProperties() {
        //从类路径读取配置文件
        try (InputStream inputSm = PublicVar.class.getClassLoader().getResourceAsStream("config.properties")) {
            // If config.properties is missing, load throws on the null stream. The error is logged
            // and properties keep their previous contents.
            properties.load(inputSm);
            log.debug("read properties success");
        } catch (Exception e) {
            log.error("read properties failed,error:" + e.getMessage());
        }
    }
}
