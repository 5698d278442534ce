package com.melbetec.crm.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.util.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 방문 활동 그래프
 */

public class VisitActivityBarChartView extends LinearLayout {
	
	/**
	 * setChart uses index 0 to 2 for the GPS, quality and admin sets, in that order.
	 */
	public static final int STANDARD_COLOR[] = {
    	Color.parseColor("#eb5767"),
    	Color.parseColor("#00d5bd"),
    	Color.parseColor("#57c1e8")
	};
	private BarChart mChart;
	private TextView tvTitle;
	private String  chart;

    public VisitActivityBarChartView(Context context) {
        super(context);
        this.init();
    }
    
    public VisitActivityBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    public VisitActivityBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VisitActivityBarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }
    
    /**
     * Every constructor ends here, so the chart and title views exist before any setter is called.
     * Inflating with attachToRoot true places the layout's views under this LinearLayout.
     */
    private void init() {
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.visit_activity_bar_chart_view, this, true);
		this.initView(view);
	}
    
	private void initView(View view) {
		mChart = (BarChart) view.findViewById(R.id.chart);
		tvTitle = (TextView) view.findViewById(R.id.tv_chart_title);
		this.initChart();
	}
	
	private void initChart(){

		mChart.setDescription("");
		mChart.setMaxVisibleValueCount(100);	// 막대 위에 value값을 표시할수있는 갯수
		mChart.setPinchZoom(false);			// 두손가락으로 확대/축소 사용여부
		mChart.setDrawBarShadow(false);
		mChart.setDrawGridBackground(false);
		
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);	// x축에 라벨을 표시할 위치
		xAxis.setSpaceBetweenLabels(0);         	// 라벨의 간격설정 (0이면 모두 표시됨)
		xAxis.setDrawGridLines(false);				 //x축 수직선 표시하지않음
		xAxis.setTextColor(Color.BLACK);			//x축 라벨 색상
		xAxis.setTextSize(15);						//x축 라벨 크기
		
		mChart.getRendererLeftYAxis().getPaintAxisLabels().setColor(Color.BLACK);	//y축 라벨 색상
		
		mChart.getRendererLeftYAxis().getPaintAxisLabels().setFakeBoldText(true);	//y축 라벨 bold
		mChart.getRendererLeftYAxis().getPaintAxisLabels().setTextSize(30);			//y축 라벨 크기
		
		// 왼쪽 y축 표시
		YAxis leftAxis = mChart.getAxisLeft(); 
		leftAxis.setTextColor(Color.BLACK);
		leftAxis.setEnabled(true);
		
		// 오른쪽 y축 표시 하지않음
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
		mChart.setDrawValueAboveBar(true);	// 막대위에 value표시
		
		// 왼쪽 y축 격자선 표시
		mChart.getAxisLeft().setDrawGridLines(true);
		
		mChart.setTouchEnabled(true);	// 터치 사용
		mChart.setPinchZoom(false);		// 적용 여부 (X - 확대 Y - 축소) / 비율 유지 여부 (이 값이 true 일 경우 X 와 Y 의 비율을 일정하게 유지, false 일 경우 다르게 유지)
		mChart.setDrawValueAboveBar(true);
		mChart.clearAnimation();	// 애니메이션 중단
		// This first animation plays on the empty chart; setChart starts its own once data is set.
		mChart.animateY(2500);		// Y축 애니메이션 설정
		Legend legend = mChart.getLegend();//범례
		legend.setEnabled(true);
		
		mChart.setHardwareAccelerationEnabled(true);
		
	}
	
	/**
	 * 차트타이틀 설정
	 */
	public void setTitle(String str){
		tvTitle.setText(str);
	}
	
	/**
	 * 차트 설정
	 * key(String) - "YYYYMM", "GPS_CNT", "QUALITY_CNT", "ADMIN_CNT"
	 * @param list 월별 방문 건수 목록
	 */
	public void setChart(List<Map<String,Object>> list){
		// Each map is one month: one x label and three bars sharing its x index. A missing key
		// throws NullPointerException and a non-numeric count throws NumberFormatException before
		// any chart setting changes. An empty list gives no bars and a 0 to 2 axis.
		ArrayList<IBarDataSet> dataSets = new ArrayList<>();	
		ArrayList<String> xLabel = new ArrayList<>();	
		ArrayList<BarEntry> valueSet1 = new ArrayList<>();	
		ArrayList<BarEntry> valueSet2 = new ArrayList<>();	
		ArrayList<BarEntry> valueSet3 = new ArrayList<>();	
		
		float gps = 0;
		float qc = 0;
		float admin = 0;
		int xCnt = 0;
		float maxVal = 0;
		
		for(Map<String, Object> map : list){
			// indexOf compares by equals, so a row identical to an earlier one takes that earlier
			// row's x position.
			xCnt = list.indexOf(map);
			gps = Float.parseFloat(map.get("GPS_CNT").toString());
			qc = Float.parseFloat(map.get("QUALITY_CNT").toString());
			admin = Float.parseFloat(map.get("ADMIN_CNT").toString());
			valueSet1.add(new BarEntry(Float.parseFloat(map.get("GPS_CNT").toString()), xCnt));
			valueSet2.add(new BarEntry(Float.parseFloat(map.get("QUALITY_CNT").toString()), xCnt));
			valueSet3.add(new BarEntry(Float.parseFloat(map.get("ADMIN_CNT").toString()), xCnt));
			xLabel.add(Utils.getDateType(map.get("YYYYMM").toString(), "-"));
			
			// gps is reused as the largest of the row's three counts, e.g. 3, 7 and 5 give 7;
			// maxVal keeps the largest over all rows.
			if(gps < qc){
				gps = qc;
			}
			
			if(gps < admin){
				gps = admin;
			}
			
			if(maxVal < gps){
				maxVal = gps;
			}
		}
		
		int maxYLabel = 5;		//최대 출력 갯수
		YAxis leftAxis = mChart.getAxisLeft();              
		// Two units of headroom keep the value text above the tallest bar inside the chart; a top
		// count of 7 gives an axis of 0 to 9.
		leftAxis.setAxisMaxValue(maxVal + 2);  			
		leftAxis.setAxisMinValue(0f);       
		// Forcing five labels splits 0 to 9 evenly into 0, 2.25, 4.5, 6.75 and 9, which the
		// formatter below prints as 0, 2, 5, 7 and 9.
		leftAxis.setLabelCount(maxYLabel, true);	//Y축 최대 출력갯수
		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, YAxis axis) {
				return String.format("%.0f", value);
			}
		});  
		
		// These names appear in the legend; the order the sets are added fixes their bar order
		// within each month.
		BarDataSet barDataSet1 = new BarDataSet(valueSet1, "GPS CALL");
		BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Quality Call");
		BarDataSet barDataSet3 = new BarDataSet(valueSet3, "Admin Call");
		barDataSet1.setColor(STANDARD_COLOR[0]);	
		barDataSet1.setBarSpacePercent(35.0f);		//막대 그래프 설정 width
		    
		barDataSet1.setValueTextColor(Color.BLACK);	//막대 위에 value값 글씨 색상
		barDataSet1.setValueTextSize(20f);
		    barDataSet2.setColor(STANDARD_COLOR[1]);	//막대 색상
		barDataSet2.setBarSpacePercent(35.0f);		//막대 그래프 설정 width
		barDataSet2.setValueTextColor(Color.BLACK);	//막대 위에 value값 글씨 색상
		barDataSet2.setValueTextSize(20f);
		    barDataSet3.setColor(STANDARD_COLOR[2]);	//막대 색상
		barDataSet3.setBarSpacePercent(35.0f);		//막대 그래프 설정 width
		barDataSet3.setValueTextColor(Color.BLACK);	//막대 위에 value값 글씨 색상
		barDataSet3.setValueTextSize(20f);
		    
		dataSets.add(barDataSet1);	//첫번째 데이터
		dataSets.add(barDataSet2);	
		dataSets.add(barDataSet3);	
		    
	    // Entries refer to xLabel by index, so it must hold one label per row.
	    BarData data = new BarData(xLabel,dataSets);
	    data.setDrawValues(true);		//막대 위에 value 표시
	    data.setValueTextColor(Color.BLACK);
	    data.setValueTextSize(20f);		//막대 위에 표시되는 value 텍스트 크기
	    data.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				return String.format("%.0f", value);
			}
		});
	    
		
	    mChart.setData(data);
	    
		mChart.animateXY(3000, 3000);
	    mChart.invalidate();
	   
	}
}
