/*
 * Collects Linux host metrics by running shell commands (top, free, df, cat, and bash pipelines
 * over /proc/cpuinfo) through Runtime.exec and parsing their text output line by line. Each method
 * returns a plain string, joining several values with "_" so the caller can split them. When a
 * command fails or no line matches, it returns its default ("", "0_0" or "0") instead. Exceptions
 * go to GetErrorDetail rather than being thrown. Parsing counts the non-blank tokens on a line, so
 * it depends on each tool's column order.
 */
package cybevo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

import pub.PubMethod;

public class SysLinuxUtils extends PubMethod {

    /**
     * Reassigned by the disk, version and CPU-info methods; GetCpuAvailable and GetMemory use a
     * local of the same name instead.
     */
    private BufferedReader in;
	
	/**
	 * 获取可用CPU
	 * @return
	 */
    @SuppressWarnings("resource")
	public String GetCpuAvailable(){
    	String cpu_per="";
    	BufferedReader in =null;
        Process p;
        Runtime rt;
        
    	try {
    		rt = Runtime.getRuntime();
        	// Batch mode with one iteration gives plain text output and a process that exits.
        	p = rt.exec("top -b -n 1");
        	in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String strLine =null;
            while ((strLine = in.readLine()) != null) {
            	//%Cpu(s): 11.8 us,  1.6 sy,  0.0 ni, 84.8 id,  0.1 wa,  0.0 hi,  0.2 si,  1.6 st
                 if(strLine.startsWith("%Cpu(s)")){
            		 // 获取id的位置(可用CPU位置)
                	 int index_id=StringUtils.indexOf(strLine, "id");
                	 // 获取ni的位置
                	 int	index_ni=StringUtils.indexOf(strLine, "ni");
                	 // The text between "ni" and "id" holds the idle value. Example: "0.0 ni, 84.8
                	 // id" yields "ni, 84.8 ", and removing "ni," and trimming leaves "84.8".
                	 String availCpu=strLine.substring(index_ni, index_id);
                	 cpu_per=availCpu.replaceAll("ni,", "").trim();                	 
                	 break;
                 }
            }
			
		} catch (Exception ex) {
			GetErrorDetail(ex, "");
		}
    	
    	return cpu_per;
    }

    /**
     * 获取可用内存
     * @return
     */
    @SuppressWarnings("resource")
	public String GetMemory() {

    	// Returned unchanged if the command fails or prints fewer than two lines.
    	String total_availMemory="0_0";
    	BufferedReader in =null;
        Process p;
        Runtime rt;
        
        try {
    		rt = Runtime.getRuntime();
        	p = rt.exec("free -m");
        	in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String strLine =null;
            String strArray[]=null;
            int line_index=1;//行索引
            while ((strLine = in.readLine()) != null) {
            	// The second line, right after the column header, is the Mem: row.
            	if(line_index==2){
            		//           total        used        free      shared  buff/cache   available
            		//Mem:         992190       15485       21634       13371      954770      949202
            		int m=0;
        			// Splitting on single spaces yields empty strings for runs of spaces. These
        			// are skipped, so m counts real tokens: 0 "Mem:", 1 total, 6 available. The
        			// example row gives "992190_949202". A row with fewer than seven tokens leaves
        			// only the total, with no "_".
        			strArray=strLine.split(" ");
        			for (int i = 0; i < strArray.length; i++) {
        				if (strArray[i].trim().length() == 0) {
        				} else {
        					if (m==1) {
        						total_availMemory = strArray[i];
        					}
        					if (m==6) {
        						total_availMemory =total_availMemory+"_"+ strArray[i];
        					}
        					m++;
        				}
        			}
        			break;
            	}
            	line_index++;
            }
		} catch (Exception ex) {
			GetErrorDetail(ex, "");
		}     
        	
        return total_availMemory;
	
    }
    
    /**
     * 获取可用磁盘
     * @param diskname
     * @return
     */
	public String GetDiskAvailable(String diskname) {

    	// Returned unchanged when the command fails or no line matches diskname.
    	String total_availDisk ="0_0";
        Process p;
        Runtime rt;
        
        try {
    		rt = Runtime.getRuntime();
        	p = rt.exec("df -m");
        	in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String strLine =null;
            String strArray[]=null;
            while ((strLine = in.readLine()) != null) {
            	// The first line whose device or mount point is diskname is used.
            	if(strLine.startsWith(diskname+" ") || strLine.endsWith(" "+diskname)){
            		//文件系统                            1M-块     已用    可用 已用% 挂载点
            		//devtmpfs                           473M        0  473M    0% /dev
            		int m=0;
        			// Tokens are 0 filesystem, 1 size, 2 used, 3 available, all in MB. For
        			// example, "devtmpfs 473 0 473 0% /dev" gives "473_473".
        			strArray=strLine.split(" ");
        			for (int i = 0; i < strArray.length; i++) {
        				if (strArray[i].trim().length() == 0) {
        				} else {
        					if (m==1) {
        						total_availDisk = strArray[i];
        					}
        					if (m==3) {
        						total_availDisk += "_"+strArray[i];
        					}
        					m++;
        				}
        			}
        			break;
            	}
            }
		} catch (Exception ex) {
			GetErrorDetail(ex, "");
		}           	
        return total_availDisk;
	
    }  
    
	/**
	 * Returns the used column of df -k for a line whose device or mount point equals diskname, or
	 * "0" if none matches. The break leaves only the token loop, so reading continues and a later
	 * matching line replaces an earlier value.
	 */
	public String GetDiskUsedKb(String diskname) {

    	String UsedKb ="0";
        Process p;
        Runtime rt;
        
        try {
    		rt = Runtime.getRuntime();
        	p = rt.exec("df -k");
        	in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String strLine =null;
            String strArray[]=null;
            while ((strLine = in.readLine()) != null) {
            	if(strLine.startsWith(diskname+" ") || strLine.endsWith(" "+diskname)){
            		//文件系统                         1K-块     已用     可用 已用% 挂载点
            		//devtmpfs                       484152        0   484152    0% /dev
            		int m=0;
        			strArray=strLine.split(" ");
        			for (int i = 0; i < strArray.length; i++) {
        				if (strArray[i].trim().length() == 0) {
        				} else {
        					// Token 2 is the used KB, after the filesystem name and the total
        					// size.
        					if (m==2) {
        						UsedKb = strArray[i];
        						break;
        					}
        					m++;
        				}
        			}
            	}
            }           	
		} catch (Exception ex) {
			GetErrorDetail(ex, "");
		}           	           	
        return UsedKb;
	
    }    
    
    
	/**
     * 获取Linux系统版本
     * @return
     */
    public String GetLinuxSysVersion(){
    
  	  String sysVersion="";
  	  
  	  try{
  	  // /etc/issue is checked first; the first line that mentions Ubuntu, in any case, is
  	  // returned.
  	  String ubuntu_cmd = "cat /etc/issue";
  	  Process p;
  	  Runtime rt;
  	  rt = Runtime.getRuntime();
  	  p = rt.exec(ubuntu_cmd);
  	  in = new BufferedReader(new InputStreamReader(p.getInputStream()));
  	  String strLine =null;
  	  while ((strLine = in.readLine()) != null) {
  		  if(strLine.toLowerCase().contains("ubuntu")){
  			// Removes the literal two-character sequences \n and \l, which /etc/issue uses as
  			// getty placeholders.
  			return strLine.replace("\\n", "").replace("\\l", "");
  		  }
  		
  	  }
  		  
  	  // Reached only when no Ubuntu line was found. It falls back to /etc/redhat-release and
  	  // returns "" if no line there mentions CentOS.
  	  if(sysVersion.equals("")){
  		 String centos_cmd = "cat /etc/redhat-release";
  		 rt = Runtime.getRuntime();
  		 p = rt.exec(centos_cmd);
  		 in = new BufferedReader(new InputStreamReader(p.getInputStream()));
  		 strLine =null;
  	   while ((strLine = in.readLine()) != null) {
  		 if(strLine.toLowerCase().contains("centos")){
  			return strLine; 
  		 }
  	   }  
  	} 
	}catch(Exception ex){
		GetErrorDetail(ex, "");
	}
  	 
  	return sysVersion;
    }
    
    /**
     * 获取CPU信息
     * @return
     */
    public String GetCpuInfo(){
    	String cpuInfo="";
    
    	Process p;
    	Runtime rt;
    	
    	try{
    	rt = Runtime.getRuntime();
	    // Pipes are shell syntax that Runtime.exec does not interpret, so the command runs under
	    // bash -c. uniq -c prefixes each distinct model name with its count.
	    String[] cmdArray ={"/bin/bash","-c","cat /proc/cpuinfo | grep name | cut -f2 -d: | uniq -c"};//获得CPU型号
	    p=rt.exec(cmdArray,null);
    	in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	String strLine =null;
    	while ((strLine = in.readLine()) != null) {
    	     cpuInfo += strLine.trim()+"_";
    	}
    	
	    // Counts distinct physical id lines, one per physical CPU package.
	    cmdArray =new String[] {"/bin/bash","-c","cat /proc/cpuinfo| grep \"physical id\"| sort| uniq| wc -l"};//获得CPU物理核数
	     p=rt.exec(cmdArray,null);
    	 in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	 strLine =null;
    	while ((strLine = in.readLine()) != null) {
    	   cpuInfo += strLine+"_";
    	} 
    	
	    // uniq collapses identical "cpu cores : N" lines, and stripping the words and colon leaves
	    // N. Differing values would add extra fields.
	    cmdArray =new String[] {"/bin/bash","-c","cat /proc/cpuinfo| grep \"cpu cores\"| uniq"};//获得CPU逻辑核数
	     p=rt.exec(cmdArray,null);
    	 in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	 strLine =null;
    	while ((strLine = in.readLine()) != null) {
    	   String cpu_hs = strLine.replaceAll("cpu", "").replaceAll("cores", "").replaceAll(":", "").trim();
    	   cpuInfo += cpu_hs+"_";
    	} 
    	
	    cmdArray =new String[] {"/bin/bash","-c","cat /proc/cpuinfo| grep \"processor\"| wc -l"};//获得CPU总线程数
	     p=rt.exec(cmdArray,null);
    	 in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	 strLine =null;
    	while ((strLine = in.readLine()) != null) {
    	   cpuInfo += strLine+"_";
    	}     	
		
    	// Counts processor lines again; because its output is appended without a trailing "_", the
    	// normal result has exactly five fields.
    	cmdArray =new String[] {"/bin/bash","-c","grep 'processor' /proc/cpuinfo | sort -u | wc -l"};//获得CPU总线程数
    	p=rt.exec(cmdArray,null);
    	in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	strLine =null;
    	while ((strLine = in.readLine()) != null) {
    		cpuInfo += strLine;
    	}   
    	    	
	 } catch (Exception ex) {
		GetErrorDetail(ex, "");
	 }
 
	 return cpuInfo;
   }  
}
