/*
 * Reads monitoring settings from PublicVar.properties, then starts one background thread that
 * loops forever, sampling CPU, memory and disk through SysLinuxUtils and reporting through
 * PrintLogInfo. The first pass also reports fixed facts (OS version, CPU details, totals), and the
 * static isFirst flag limits later passes to one summary line. lastDiskUsed carries the
 * used-kilobyte count from one pass to the next, so each pass can derive a disk write rate over
 * the timetick interval it slept.
 */
package cybevo;

import java.util.Collections;
import java.util.Date;

import pub.PubMethod;
import pub.PublicVar;

public class ClsMain extends PubMethod {
	
	/**
	 * One shared instance; every call on it comes from the monitor thread.
	 */
	private static SysLinuxUtils linuxUtils = new SysLinuxUtils();
	private static boolean isFirst = true;
	/**
	 * Seconds between samples, and also the divisor that turns the used-space change into a
	 * per-second rate, so it must match the sleep.
	 */
	private static int timetick = 60;
	private static String diskpath="";
	/**
	 * Used KB from the previous sample; 0 means no baseline yet, so the speed shows "/".
	 */
	private static long lastDiskUsed = 0;
	private static String _is_print="yes";
	private static String _is_log="yes";

	public static void main(String[] args) {
			
			/**
			 * 初始化参数
			 */
			PublicVar.InitProperties();
			// Integer.valueOf throws NumberFormatException if timetick is absent or not an
			// integer, and main then ends before the thread starts.
			timetick = Integer.valueOf(PublicVar.properties.getProperty("timetick"));
			// Matched against the first (device) and last (mount point) field of df output lines,
			// so either a device name or a mount point selects the line.
			diskpath = PublicVar.properties.getProperty("disk");
			_is_print = PublicVar.properties.getProperty("print");
			_is_log = PublicVar.properties.getProperty("log");
			// Twenty single spaces joined by a space give a 39-space string, logged as a blank
			// separator line.
			String _padding =String.join(" ", Collections.nCopies(20, " "));
			
			/**
			 * 周期性监控
			 */
			Thread th_monitor=new Thread(new Runnable() {
				public void run() {
					while (true) {
						// Only InterruptedException is caught, so any other exception thrown
						// during a pass ends the thread and monitoring stops.
						try{
						
						if (isFirst == true) {
							String sysVersion = linuxUtils.GetLinuxSysVersion();		 
			                PrintLogInfo(_is_print,_is_log,_padding);
			                PrintLogInfo(_is_print,_is_log,"操作系统："+sysVersion);
			                PrintLogInfo(_is_print,_is_log,_padding);

					        String cpuInfo_str = linuxUtils.GetCpuInfo();
					        // GetCpuInfo normally yields five "_" fields: model line, physical id
					        // count, cores, and the processor count twice. Any other field count,
					        // such as two distinct model names, skips this whole block.
					        String[] cpuInfoArray  = cpuInfo_str.split("_");
			            	if(cpuInfoArray.length==5){
			            		PrintLogInfo(_is_print,_is_log,"CPU型号："+cpuInfoArray[0]);
			            		PrintLogInfo(_is_print,_is_log,"CPU物理核数："+cpuInfoArray[1]);
			            		PrintLogInfo(_is_print,_is_log,"CPU逻辑核数："+cpuInfoArray[2]);
			            		PrintLogInfo(_is_print,_is_log,"CPU线程总数："+cpuInfoArray[4]);            			            		
			            	}
			                PrintLogInfo(_is_print,_is_log,_padding);
			            }
						
			            /**
						 * 获取可用CPU
						 */
						String cpuPercent = linuxUtils.GetCpuAvailable();
				        if(isFirst==true){
				        	// Empty when top printed no %Cpu(s) line or the command failed.
				        	if(!cpuPercent.equals("")){
					        	PrintLogInfo(_is_print,_is_log,"空闲CPU："+cpuPercent+"%");	        		
				        	}
					        PrintLogInfo(_is_print,_is_log,_padding);
				        }
				        
						/**
						 * 获取可用内存
						 */
						String availMemoryPercent = "";
						String m_total_avail=linuxUtils.GetMemory();
						String memoryArray[]=m_total_avail.split("_");
						if(memoryArray.length==2){
							// Values are MB from free -m, shown in GB. Example: "992190_949202"
							// gives 968.94 and 926.96, and the percentage is computed from these
							// rounded strings: 95.67%.
							String totalMemory=String.format("%.2f",Double.parseDouble(memoryArray[0])/1024);
							if(isFirst==true){
								PrintLogInfo(_is_print,_is_log,"总内存："+totalMemory+"G");	               			            		
							}
							String availMemory=String.format("%.2f", Double.parseDouble(memoryArray[1])/1024);
							availMemoryPercent = String.format("%.2f", (Double.parseDouble(availMemory)/Double.parseDouble(totalMemory))*100)+"%";
							if(isFirst==true){
								PrintLogInfo(_is_print,_is_log,"当前可用内存："+availMemory+"G"+" ≈ "+availMemoryPercent);	                    		
							}
						}
						if(isFirst==true){
							PrintLogInfo(_is_print,_is_log,_padding);
						}
						
						/**
						 * 获取可用磁盘
						 */
						String availDiskPercent = "";
						String disk_total_avail=linuxUtils.GetDiskAvailable(diskpath);
						String diskArray[]=disk_total_avail.split("_");
						if(diskArray.length==2){
							// df -m gives MB, so dividing by 1024 gives GB, as for memory.
							String totalDisk=String.format("%.2f",Double.parseDouble(diskArray[0])/1024);
							if(isFirst==true){
								PrintLogInfo(_is_print,_is_log,"总磁盘容量："+totalDisk+"G");	               			            		
							}
							String availDisk=String.format("%.2f", Double.parseDouble(diskArray[1])/1024);
							availDiskPercent = String.format("%.2f", (Double.parseDouble(availDisk)/Double.parseDouble(totalDisk))*100)+"%";
							if(isFirst==true){
								PrintLogInfo(_is_print,_is_log,"当前可用空间："+availDisk+"G"+" ≈ "+availDiskPercent);	                    		
							}
						}

						if(isFirst==true){
							PrintLogInfo(_is_print,_is_log,_padding);	
							PrintLogInfo(_is_print,_is_log,"- - - - - - 以下资源将定时打印|记录 - - - - - -");	
							PrintLogInfo(_is_print,_is_log,_padding);	
						}
						// From here on, only the one-line summary below is printed each pass.
						isFirst=false;
			                        		
						/**
						 * 实时打印定时资源
						 */
						String availCpu=cpuPercent+"%";
						String availMemory=availMemoryPercent;
						String availDisk=availDiskPercent;
						String DiskSpeed="/";
						String diskUsedKb = linuxUtils.GetDiskUsedKb(diskpath);
						// GetDiskUsedKb returns "0", not "", when no line matches. lastDiskUsed
						// then becomes 0, so the next pass shows "/" again.
						if(!diskUsedKb.equals("")){
							if(lastDiskUsed==0){
								DiskSpeed="/";
							}else{
								long thisDiskUsed = Long.valueOf(diskUsedKb);
								//写入速度(KB/S)
								long SpeedKB = Math.abs(thisDiskUsed-lastDiskUsed)/timetick;
								if(SpeedKB<1024){
									DiskSpeed=String.valueOf(SpeedKB)+"KB/S";
								}else{
									DiskSpeed=String.valueOf((SpeedKB/1024))+"M/S";
								}
							}						
							lastDiskUsed = Long.valueOf(diskUsedKb);
						}else{
							DiskSpeed="/";
						}			
	                    String strHHmmss = PublicVar.sdf_hhmmss.format(new Date());
						PrintLogInfo(_is_print,_is_log,"时间："+strHHmmss+" | 可用CPU："+availCpu+" | 可用内存："+availMemory+" | 可用磁盘："+availDisk+" | 写入速度："+DiskSpeed);
	                    // timetick seconds converted to milliseconds.
	                    Thread.sleep(timetick*1000);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					}
					
				}
				
			});
			// The thread is not a daemon, so the JVM keeps running after main returns.
			th_monitor.start();//开启监控线程
			
	}

}
