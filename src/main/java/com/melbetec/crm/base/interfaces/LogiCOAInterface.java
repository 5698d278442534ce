package com.melbetec.crm.base.interfaces;

/**
 *	사용자 로그인이후 COA 리스트
 */
public interface LogiCOAInterface {

	/**
	 * The values are the codes sent to the server. The value of CO_LOGIN is "CO_LOGIN_PDA", not
	 * its constant name, so a code cannot be derived from the name here. Interface fields are
	 * implicitly public static final constants and are inlined into callers, so a changed value
	 * takes effect only in recompiled code.
	 */
	public interface BASE_COA {
		/** (기본) 공통코드 */
		String CO_COMMONCODE_R_001 = "CO_COMMONCODE_R_001";
		/** (기본) 로그인 */
		String CO_LOGIN = "CO_LOGIN_PDA";
		/** (기본) 버전정보 */
		String CO_VERSION_INFO = "CO_VERSION_INFO";
		/** (기본) 디바이스 등록 */
		String SNS_REGISTER_DEVICE = "SNS_REGISTER_DEVICE";
	}

	/** 권한 COA */
	public interface COA {
		/**
		 * In COA, every value is spelled exactly like its constant name. A new entry should keep
		 * that pairing, because a mismatch would go unnoticed at every call site that uses the
		 * name.
		 */
		String BI_ITEM_R_001 = "BI_ITEM_R_001";
		/** B : 기능 section infor code */
		String BI_ITEM_SECTION_R_001 = "BI_ITEM_SECTION_R_001";
		/** C : 로그인 */
		String CO_LOGIN_R_002 = "CO_LOGIN_R_002";
		/** C : 로그인 */
		String CO_LOGIN_T_001 = "CO_LOGIN_T_001";
		/** 트랜잭션 : 거래처 업종(일반,경찰서) 공통 코드 List 정보 */
		String CUST_CLIENT_R_101 = "CUST_CLIENT_R_101";
		/** 트랜잭션 : 거래처 마스터 완료 내역 조회 기능 */
		String CUST_CLIENT_R_102 = "CUST_CLIENT_R_102";
		/** D : 건의사항 */
		String DS_HELPDESK_R_001 = "DS_HELPDESK_R_001";
		/** D : 건의사항 */
		String DS_HELPDESK_T_001 = "DS_HELPDESK_T_001";
		/** D : 알림 타입 List */
		String DS_NOTIFY_D_001 = "DS_NOTIFY_D_001";
		/** D : 공지사항 */
		String DS_NOTIFY_R_001 = "DS_NOTIFY_R_001";
		/** D : 공지사항 */
		String DS_NOTIFY_T_001 = "DS_NOTIFY_T_001";
		/** D : 오늘 붙은 공지사항 리스트 */
		String DS_TODAY_NOTIFY_R_001 = "DS_TODAY_NOTIFY_R_001";
		/** D: 메인 메뉴 정보 */
		String DS_TODAY_SCHDULE_R_003 = "DS_TODAY_SCHDULE_R_003";
		/** D 오늘 방문 예정 업체 리스트 */
		String DS_TODAY_VISIT_R_002 = "DS_TODAY_VISIT_R_002";
		/** M : 거래처(담당자) 리스트 */
		String MIS_IN_CONT_01_LIST = "MIS_IN_CONT_01_LIST";
		/** M : 분류 코드 자동완성 조회 */
		String MIS_IN_ITEM_CTGY_COMBO = "MIS_IN_ITEM_CTGY_COMBO";
		/** M : 상품 자동완성 조회 */
		String MIS_IN_ITEM_LIST = "MIS_IN_ITEM_LIST";
		/** P : 방문결과 수정 */
		String PLAN_VISITAPPROVAL_R_001 = "PLAN_VISITAPPROVAL_R_001";
		/** P : 방문결과 사진 이력 확인 */
		String PLAN_VISITAPPROVAL_R_002 = "PLAN_VISITAPPROVAL_R_002";
		/** P: 방문 계획 정정 수정 */
		String PLAN_VISITAPPROVAL_T_001 = "PLAN_VISITAPPROVAL_T_001";
		/** P : 방문목적 삭제 */
		String PLAN_VISITMASTER_D_001 = "PLAN_VISITMASTER_D_001";
		/** P : 방문목적 리스트 */
		String PLAN_VISITMASTER_R_001 = "PLAN_VISITMASTER_R_001";
		/** P : 방문목적 거래처 리스트 */
		String PLAN_VISITMASTER_R_002 = "PLAN_VISITMASTER_R_002";
		/** P : 방문목적추가 */
		String PLAN_VISITMASTER_T_001 = "PLAN_VISITMASTER_T_001";
		/** P : 방문 계획 삭제 */
		String PLAN_VISITPLAN_D_001 = "PLAN_VISITPLAN_D_001";
		/** P : 방문 계획 리스트 */
		String PLAN_VISITPLAN_R_001 = "PLAN_VISITPLAN_R_001";
		/** P : 방문 계획 추가 정보 조회 (목적대분류, 목적소분류) */
		String PLAN_VISITPLAN_R_003 = "PLAN_VISITPLAN_R_003";
		/** P : 방문 계획 추가 정보 조회 (계획기간, 계획사유) */
		String PLAN_VISITPLAN_R_004 = "PLAN_VISITPLAN_R_004";
		/** D : 방문 계획 사용자 지정 코드 */
		String PLAN_VISITPLAN_R_009 = "PLAN_VISITPLAN_R_009";
		String PLAN_VISITPLAN_R_010 = "PLAN_VISITPLAN_R_010";
		String PLAN_VISITPLAN_R_011 = "PLAN_VISITPLAN_R_011";
		/** P : 방문 계획 추가 */
		String PLAN_VISITPLAN_T_001 = "PLAN_VISITPLAN_T_001";
		/** P : 방문 결과 등록, 수정 */
		String PLAN_VISITPLAN_T_002 = "PLAN_VISITPLAN_T_002";
		/** S : 조직도 팀 List SY_ORGTREE_R_002 com.melbetec.data.transfer.SYUSERMASTVO */
		String SY_ORGTREE_R_002 = "SY_ORGTREE_R_002";
		/** T : 오늘의보고 삭제 */
		String TODO_DAILYREPORT_D_001 = "TODO_DAILYREPORT_D_001";
		String TODO_DAILYREPORT_R_001 = "TODO_DAILYREPORT_R_001";
		/** T : 오늘의보고에 붙은 사진 리스트 */
		String TODO_DAILYREPORT_R_002 = "TODO_DAILYREPORT_R_002";
		String TODO_DAILYREPORT_R_003 = "TODO_DAILYREPORT_R_003";
		String TODO_DAILYREPORT_R_005 = "TODO_DAILYREPORT_R_005";
		String TODO_DAILYREPORT_R_006 = "TODO_DAILYREPORT_R_006";
		/** T : TodoList 항목별 개수 조회 */
		String TODO_DAILYREPORT_R_007 = "TODO_DAILYREPORT_R_007";
		String TODO_DAILYREPORT_R_009 = "TODO_DAILYREPORT_R_009";
		String TODO_DAILYREPORT_R_010 = "TODO_DAILYREPORT_R_010";
		/** T : 오늘의보고 등록 */
		String TODO_DAILYREPORT_T_001 = "TODO_DAILYREPORT_T_001";
		/** T : 오늘의보고에 붙은 사진 삭제 */
		String TODO_DAILYREPORT_T_002 = "TODO_DAILYREPORT_T_002";
		/** T : 오늘의보고 수정 */
		String TODO_DAILYREPORT_T_003 = "TODO_DAILYREPORT_T_003";
		String TODO_DAILYREPORT_T_005 = "TODO_DAILYREPORT_T_005";
		String TODO_DAILYREPORT_T_006 = "TODO_DAILYREPORT_T_006";
		/** T TODAY_REPORT_R_003 com.melbetec.data.transfer.ReportVO */
		String TODO_TODAYREPORT_R_003 = "TODO_TODAYREPORT_R_003";
	}
}
