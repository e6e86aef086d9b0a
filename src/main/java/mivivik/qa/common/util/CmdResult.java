/*
 * Holds the exit status, stdout and stderr of one command as returned by CmdUtil.runCmd, which
 * gives status -1 with null outputs when the run failed.
 */
package mivivik.qa.common.util;

public class CmdResult {
	private String strOutput;
	private String strErrOutput;
	private int exitStatus;
	
	public CmdResult(int exitStatus, String strOutput, String strErrOutput){
		this.strOutput = strOutput;
		this.strErrOutput = strErrOutput;
		this.exitStatus = exitStatus;
	}
	
	public String getOutput(){
		return strOutput;
	}
	
	public String getErrOutput(){
		return strErrOutput;
	}
	
	public int getExitCode(){
		return exitStatus;
	}
}
