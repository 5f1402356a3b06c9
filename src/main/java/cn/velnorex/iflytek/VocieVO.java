package cn.velnorex.iflytek;

/**
 * One exchange of the voice assistant, as listed and kept in the voice history: what the user
 * said (robot), the assistant's reply (result), the kind of action the reply leads to (type), the
 * time and the understander result behind it. Only robot, result, type and time are stored.
 */
public class VocieVO {

	private String time;
	private String robot;
	private String result;
	private int type;
	private ResultVO resultVO;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRobot() {
		return robot;
	}

	public void setRobot(String robot) {
		this.robot = robot;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

	@Override
	public String toString() {
		return "VocieVO [time=" + time + ", robot=" + robot + ", result=" + result + ", type=" + type
				+ "]";
	}
}
