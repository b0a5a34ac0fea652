/*
 * Turns task-manager tickets into proof parts and records their approval state. handle(taskid,
 * stage) fetches the ticket and picks a path by stage. At the starting-approval stage it builds a
 * proof marked uploaded, pushes or creates it, and remembers it in waiting under its task ID. At
 * the approval stage it rebuilds the proof and maps the ticket's workflow status to a state.
 * handleFinished later takes the remembered proof out of waiting by task ID and applies the finish
 * status, so it acts only on tasks first seen at the starting-approval stage.
 */
package com.dorviza.enterprise.backstagebridge;

import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.taskmanager.jsrv.TM_TProxy;
import com.barco.bg.core.server.ticket.AT_TTicket;
import com.dorviza.enterprise.product.command.CreateNodeCommand;
import com.dorviza.enterprise.product.command.PushNodeCommand;
import com.dorviza.enterprise.product.part.BSPart;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.WCRPart;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ApprovalHandler
{
	private static final Logger sLog = Logger.getLogger(ApprovalHandler.class);

	/**
	 * Proofs awaiting a finish event, keyed by task ID; handleUploadForApproval adds entries and
	 * handleFinished removes them.
	 */
	private Hashtable waiting = new Hashtable();
	
	/**
	 * Builds a new proof from the ticket's first input URL; its name is the URL's file name, and
	 * the WC and BS sub-parts reuse it so all three carry the same name.
	 */
	private Part proof(AT_TTicket ticket) {
		// Assumes at least one input, since firstElement on an empty vector throws.
		BG_TURL url = (BG_TURL) ticket.Inputs().firstElement();
        sLog.debug("Input url in ticket found:" +url.GetPath());
        Hashtable params = ticket.Parameters();

        Part product = new Part(Part.PROOFTYPE);
        product.setName(url.FileName());

        
		WCRPart wcr = new WCRPart();
		// Only the first document version ID is used; without that parameter the WC part gets no
		// UID.
		if(params.containsKey("DocumentVersionIDs")) {
			wcr.setUID((String)((Vector)params.get("DocumentVersionIDs")).iterator().next());
		}
		wcr.setName(product.getName());
		wcr.setProject(ticket.JobName());
		
		product.setWC(wcr);

		BSPart bs = new BSPart();
		bs.setURL(url);
		bs.setName(product.getName());
		// This task ID is the key later used for the waiting table.
		bs.setJID(ticket.JID());
		bs.setTaskID(ticket.TaskID());
		bs.setJobName(ticket.JobName());

        product.setBS(bs);
        return product;
	}
	
	public void handleUploadForApproval(AT_TTicket ticket) throws Throwable {
		//There is no approval yet at the starting-approval stage, so the proof is marked as uploaded.
        sLog.info("executionStatus=" + ticket.ExecutionStatus());

        Part product = proof(ticket);
        product.setApprovalState("uploaded");
        
        // An existing proof is pushed to update it, otherwise a new node is created; in both
        // branches the command's node is what gets remembered.
        if (product.aExists()) {
        	PushNodeCommand push = new PushNodeCommand();
        	push.setNode(product);
        	push.execute();
        	
        	waiting.put(push.getNode().getBS().getTaskID(), push.getNode());
        } else  {
        	CreateNodeCommand create = new CreateNodeCommand();
        	create.setNode(product);
        	create.execute();
        	
        	waiting.put(create.getNode().getBS().getTaskID(), create.getNode());
        }
        sLog.info("approval status for " + product.getName() + " set to " + product.getApprovalState());
        
	}

	/**
	 * Maps a numeric status to a state name: 0 gives OK, 1 Warning, 3 Rejected; any other value,
	 * such as 2, leaves the state as it was, but the proof is still logged and pushed.
	 */
	private void setApprovalState(Part product, int state) throws Throwable {
        if (product.aExists()) {
        	if (state == 0)
        		product.setApprovalState("OK");
			if (state == 1) 
				product.setApprovalState("Warning");
			if (state == 3) 
				product.setApprovalState("Rejected");

			sLog.info("approval status for " + product.getName() + " set to " + product.getApprovalState());
			product.push();
		} else {
			sLog.info("Cannot handle approval event, proof " + product.getName() +" not found");
		}
	}
	
    public void handleApproval(AT_TTicket ticket) throws Throwable
    {
        if (ticket.WFStatus() == null)
        {
            sLog.info("ticket.wfstatus=null executionStatus=" + ticket.ExecutionStatus());
        }
        else
        {
            sLog.info("ticket.wfstatus=" + ticket.WFStatus() + "executionStatus=" + ticket.ExecutionStatus());
        }

        if (ticket.WFStatus() != null)
        {
        	// A fresh proof is built from the ticket rather than looked up in waiting, and the
        	// status is narrowed to a short before mapping.
        	setApprovalState(proof(ticket), ticket.WFStatus().shortValue());
		}
    }
    
    public void handle(AT_TTicket ticket, String stage) throws Throwable
    {
        if (ticket.WFStatus() == null)
        {
            sLog.info("ticket.wfstatus=null stage=" + stage);
        }
        else
        {
            sLog.info("ticket.wfstatus=" + ticket.WFStatus() + " stage=" + stage);
        }

        // Stage names other than these two are only logged.
        if (stage.equals("publish.stage.startingapproval"))
        {
            this.handleUploadForApproval(ticket);
        }

        if (stage.equals("publish.stage.approval"))
        {
            this.handleApproval(ticket);
        }
    }    
    
    public void handle(String taskid, String stage) throws Throwable {
    	
    	try {
    		// The outer catch covers getting the task-manager proxy; errors while fetching or
    		// handling the ticket are logged by the inner catch rather than thrown back to the
    		// event loop.
    		TM_TProxy proxy =  Finder.getTaskMgrServer();
    		try {
    			AT_TTicket ticket = proxy.GetTaskTicket(taskid);
				this.handle(ticket, stage);

    		} catch (Throwable e) {
    			sLog.error("could not handle event", e);
    		}

    	} catch (Exception e) {
			sLog.error("could not create proxy", e);
		}
		
		
	}

    public void handleFinished(String taskid, short status) throws Throwable {
    	// remove means each waiting task is handled once; a second finish event for the same ID
    	// finds nothing and is only logged.
    	Object product = waiting.remove(taskid);
    	if (product == null) {
    		sLog.info("task " + taskid + " was not waiting for approval");
    	} else {
        	setApprovalState((Part) product, status);
			sLog.info("task " + taskid + " proof status set");
    		
    	}
    	
    }

}
