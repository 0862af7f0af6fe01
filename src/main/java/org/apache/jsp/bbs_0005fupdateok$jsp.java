/*
 * Saves an edit to an existing forum post from a multipart form, and can remove or add attachments
 * in the same request. The login check and board resolution come first and set LM_manager; that
 * flag later lets board managers edit posts they did not write. After the ownership check, the
 * title and body are updated and the selected attachments are deleted from disk and from
 * OA_BBS_Annex. New uploads are then saved, and the browser is redirected to the board list, with
 * an alert only on failure.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.DeleteData;
import com.ijipin.database.InsertData;
import com.ijipin.database.QueryData;
import com.ijipin.database.UpdateData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.Format;
import com.jspsmart.upload.SmartUpload;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class bbs_0005fupdateok$jsp extends HttpJspBase {


	private static boolean _jspx_inited = false;
	public final void _jspx_init() throws JspException {
	}

	/**
	 * Turns a comma list into a list of validated longs by trimming each part and dropping empty
	 * ones. For example " 3, ,17 " becomes "3,17" and "" becomes "". A non-numeric part throws
	 * NumberFormatException, which the page's general catch prints.
	 */
	private static String toIdList(String ids) {
		StringBuffer sb = new StringBuffer();
		String[] parts = ids.split(",");
		for (int k = 0; k < parts.length; k++) {
			String p = parts[k].trim();
			if (p.length() == 0) continue;
			if (sb.length() > 0) sb.append(",");
			sb.append(Long.parseLong(p));
		}
		return sb.toString();
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;


		try {
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=gb2312");
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");

	DataConn conn;
	ResultSet rs;
	String SQL="";
	String select="";
	boolean is_role=false;
	int i=0;
	int DJID=0;
	int ZDID=0;
	int ZDLX=0;

///////取得参数和权限判断

	String content="";
	//操作单位权限////////////////////////////////////////////
	UserInfor User=(UserInfor)session.getAttribute("UserInfor");
	String ZHZZ=request.getContextPath();
	String URL=request.getServerName();
	String PORT=Integer.toString(request.getServerPort());
//判断用户是否有权限进入
	if(User==null||User.getYGID()==0){
		response.sendRedirect(ZHZZ+"/logout.jsp" );
		return;
	}

	// A zero or missing board id falls back to the session board's nonzero id. That board's
	// manager status later decides whether a non-author may edit.
	int LMID=Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
	BarInfor bi=(BarInfor)session.getAttribute("BarInfor");
	if(bi==null||bi.getLMID()==0||bi.getLMID()!=LMID||LMID==0){
		if(bi!=null&&bi.getLMID()!=0){
			if(LMID==0){
				LMID=bi.getLMID();
			}
		}
	}

	boolean LM_manager=false;
	if(LMID!=0){
		conn=new DataConn();
		try {
		Bar bb = new Bar(conn);
		BarInfor barInfor=bb.getInfor(LMID);
		if(barInfor!=null){
			session.setAttribute("BarInfor",barInfor);
			String location= bb.getParentBarName(LMID)+barInfor.getLMMC();
		}
		LM_manager=new Right(conn).isBarManager(User.getYGID(),LMID);
		Iterator itt=new Module(conn).getList("SXLM="+LMID+" order by SXSX").iterator();
		} finally {
		conn.close();
		}
	}


			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			SmartUpload mySmartUpload = null;
			synchronized (pageContext) {
				mySmartUpload = (SmartUpload) pageContext.getAttribute("mySmartUpload", PageContext.PAGE_SCOPE);
				if (mySmartUpload == null) {
					try {
						mySmartUpload = (SmartUpload) Beans.instantiate(this.getClass().getClassLoader(), "com.jspsmart.upload.SmartUpload");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.jspsmart.upload.SmartUpload", exc);
					}
					pageContext.setAttribute("mySmartUpload", mySmartUpload, PageContext.PAGE_SCOPE);
				}
			}
			out.write("\r\n");

////////////////////////////表单提交处理////////////////////////////////////////
	String deleteFileID="";

  	String PFLJ=User.getPFLJ();
	String FHDZ="../";
	String DLZH="*";
	String name=User.getYGXM();
	DLZH=String.valueOf(User.getYGXM());
	String User_name=User.getYGZH();

			out.write("\r\n");

try {
	String DetailID1 = "";
	String Body1 = "";
	String Topic1 = "";
	int txtlong = 0;

	SmartUpload su = mySmartUpload;
	//上传初始化
	su.initialize(pageContext);

	//上传文件
	su.upload();

	// Fields come from the upload request because upload() has consumed the multipart body. ID
	// keys every later query, update, delete and insert.
	DetailID1 = su.getRequest().getParameter("ID");
	String Topic11=su.getRequest().getParameter("Topic");
	String Body11 =su.getRequest().getParameter("content");
	String BoardID1=su.getRequest().getParameter("BoardID");
	Format f=new Format();
	Topic1 = f.toSql(Topic11);

	Body1 = f.toSql(Body11);

	// Stored length is the body length beyond 221 characters, or 0; a 250-character body gives 29.
	txtlong = Body1.length() - 221;

	if (txtlong > 0) {
		txtlong = Body1.length() - 221;
	} else {
		txtlong = 0;
	}
	conn = new
		DataConn();
	try {
	int superErrorCode =0;

	//只有作者或栏目管理员才能修改贴子
	QueryData owner = new QueryData(conn);
	// The stored UserName is compared with the user's YGXM, the same value the post-creation page
	// writes as UserName. When access is denied, the return still passes through finally, so the
	// connection is closed.
	owner.setMultRecordSet("OA_BBS_Detail", "UserName", "AnnounceID = ?", DetailID1);
	ResultSet ownerRs = owner.getResultSet();
	if (!LM_manager && (ownerRs == null || !ownerRs.next() || !DLZH.equals(ownerRs.getString("UserName")))) {
		out.println("<Script Language='javaScript'>");
		out.println("alert('对不起,你没有相应的访问权限!')");
		out.println("history.go(-1);");
		out.println("</Script>");
		return;
	}

	UpdateData UD = new UpdateData(conn);
	// The update is keyed by AnnounceID, and its error code starts superErrorCode.
	superErrorCode=UD.update("OA_BBS_Detail","TOPIC,BODY,TxtLong","'"+Topic1+"','"+Body1+"','"+txtlong+"'","AnnounceID",DetailID1);

	deleteFileID = toIdList(f.toSpaceStr(su.getRequest().getParameter("delete_FJID")));
	String Tblname="OA_BBS_Annex";
	String fld="FJMC";
	String localPath="";
	String selSQL="";
	String save_path="";
	InsertData InserID =null;
	QueryData d=null;
	DeleteData DeID=null;
	ResultSet rs1;
	int superErrId=0;
	Object obj=null;

	localPath=request.getRealPath("");
	d=new QueryData(conn);
	DeID=new DeleteData(conn);
	if(!deleteFileID.equals("")){
		// The AnnounceID condition limits deletion to attachments of this post, even if
		// delete_FJID lists ids belonging to other posts.
		selSQL="FJID in ("+deleteFileID+") and AnnounceID = ?";	//只删本贴的附件
		d.setMultRecordSet(Tblname,fld,selSQL,DetailID1);

		rs1=d.getResultSet();

		while(rs1.next()){
			try{
				save_path=rs1.getString("FJMC");
				if(save_path!=null){
					// Stored paths are relative to the web root. After the file is removed, its
					// parent directory is deleted too, which succeeds only once that directory is
					// empty. A failure on one file is logged and the loop continues with the rest.
					save_path=localPath+"//"+save_path.trim();
				}
				java.io.File del=new java.io.File(save_path);
				if(del.exists()){
					del.delete();
					del.getParentFile().delete();

				}
			}catch(Exception ff){
				System.err.println("删除文件出错:"+ff);
			}
		}
		// A nonzero delete result forces the failure branch, even when the text update succeeded.
		if(DeID.delete(Tblname,selSQL,DetailID1)!=0) superErrorCode=-1;
	}



	//添加上传附件记录
	InsertData ID =new InsertData(conn);
	Tblname="OA_BBS_Annex";
	fld="AnnounceID,FJMC,FJBT";

	String fileName="";
	String filePa="";
	int fileSize=0;
	String TheTime="";
	long longTime=999999999;

	Date d1=new Date();
	longTime=d1.getTime();
	TheTime=Long.toString(longTime);

	// Each upload goes into its own directory named from the account, one request timestamp and
	// the index j, keeping the original file name. This is why deleting an attachment can also
	// remove its parent directory.
	for(int j=0;j<su.getFiles().getCount();j++){

		com.jspsmart.upload.File file=su.getFiles().getFile(j);
		fileSize=file.getSize();

	fileName=file.getFileName();

	filePa="oa/upload/bbs/"+User_name+TheTime+Integer.toString(j);

 	File dir1 = null;
	dir1 =new File(request.getRealPath("/")+filePa);

	// mkdir creates only the last directory level, so oa/upload/bbs must already exist under the
	// web root.
	dir1.mkdir();

	filePa=Convert.toUploadPath(filePa+"//"+fileName);

	if(!file.isMissing()){
		file.saveAs(filePa);

		// The ? is bound to the post id. Unlike new posts, these rows carry no FJDX size.
		String val="?,'"+f.toSql(filePa)+"','"+f.toSql(fileName)+"'";

		ID.addInsert(Tblname,fld,val,DetailID1);

		}
	}
	String TM_time="";
	// A missing BoardID turns into the text "null" in the list link.
	String tempstr = "bbs_list.jsp?BoardID=" + java.net.URLEncoder.encode(String.valueOf(BoardID1), "gb2312");
	// Success redirects silently. Failure alerts the combined update and delete error messages
	// before redirecting.
	if (superErrorCode == 0) {
	out.println("<Script Language='javaScript'>");
	out.println("document.location.href=\"" + tempstr + "\"");
	out.println("</Script>");
	} else {
	out.println("<Script Language='javaScript'>");
	out.println("alert('修改数据失败! 错误原因:" +
			Format.toJs(UD.getErrorMessage() + DeID.getErrorMessage()) + "');");
	out.println("document.location.href=\"" + tempstr + "\"");
	out.println("</Script>");
	}
	} finally {
	conn.close();
	}
}catch (Exception e) {
	// General errors are passed through Format.toHtml before they are printed into the page.
	out.println("一般性错误信息:" + Format.toHtml(e.getMessage()));
	}



			out.write('\r');
			out.write('\n');
			out.write('\r');
			out.write('\n');
			out.write('\r');
			out.write('\n');
		} catch (Throwable t) {
			out = _jspx_out;
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
